/*
 * Utility methods for a Braintree payment integration in a commerce store. Most work starts from
 * per-store configuration: getConfProperty finds the store's resource bundle and resolves a key
 * through getBrainTreePropResourceString, keeping non-blank results in a per-instance cache.
 * Gateway setup, the pickup ship-mode code, the gift card pay method and the funding flag are all
 * read that way. Order helpers sort items into in-store pickup or delivery by comparing each
 * item's shipping mode code, case-insensitively, with the configured pickup code. Other methods
 * persist saved payment tokens, sum order totals, set transaction outcomes and render gateway
 * request and response objects as text.
 */
package com.hcl.commerce.payments.braintree.util;

import com.braintreegateway.BraintreeGateway;
import com.braintreegateway.Environment;
import com.braintreegateway.Result;
import com.braintreegateway.Transaction;
import com.braintreegateway.TransactionRequest;
import com.hcl.commerce.braintree.objects.SavedPayments;
import com.hcl.commerce.braintree.persistence.SavedPaymentsDaoImpl;
import com.hcl.commerce.payments.braintree.processor.helper.HCLBrainTreeProcessorHelper;
import com.hcl.commerce.payments.braintree.processor.helper.HCLResourceBundle;
import com.hcl.commerce.payments.braintree.valueobjects.HCLBrainTreeCreditCardResponseObject;
import com.ibm.commerce.beans.DataBeanManager;
import com.ibm.commerce.common.objects.StoreAccessBean;
import com.ibm.commerce.edp.api.EDPPaymentInstruction;
import com.ibm.commerce.exception.ECException;
import com.ibm.commerce.exception.ECSystemException;
import com.ibm.commerce.foundation.common.util.logging.LoggingHelper;
import com.ibm.commerce.foundation.persistence.EntityDao;
import com.ibm.commerce.fulfillment.objects.ShippingModeAccessBean;
import com.ibm.commerce.order.beans.OrderDataBean;
import com.ibm.commerce.order.objects.OrderAccessBean;
import com.ibm.commerce.order.objects.OrderItemAccessBean;
import com.ibm.commerce.payments.plugin.FinancialException;
import com.ibm.commerce.payments.plugin.FinancialTransaction;
import com.ibm.commerce.payments.plugin.PluginException;
import com.ibm.commerce.ras.ECMessage;
import com.ibm.commerce.ras.ECTrace;
import com.ibm.commerce.registry.StoreRegistry;
import com.ibm.commerce.user.objects.AddressAccessBean;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.naming.NamingException;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * The configuration cache is the only mutable state an instance holds; every other method works
 * only on its arguments and on configuration it reads through that cache.
 */
public class HCLBrainTreeUtility  {

	final Logger LOGGER = LoggingHelper.getLogger(HCLBrainTreeUtility.class);
	private static final String CLASS_NAME = "HCLBrainTreeUtility";
	public static final String PARAM_PAYMENT_ID = "payment_id";
	public static final String PARAM_STORE_ID = "store_id";
	public static final String PARAM_STOREENT_ID = "storeId";
	public static final String PARAM_LANG_ID = "langId";
	public static final String  PARAM_CATALOG_ID="catalogId";
	/**
	 * Per-instance cache of resolved config values keyed as storeId + "_" + name, for example
	 * store 10101 and name "GiftCardPayMethod" give "10101_GiftCardPayMethod". Entries are never
	 * removed, so property file changes are not seen by an instance that already cached the key.
	 * Request threads share the instance, so the map is synchronized.
	 */
	Map configValueMap = Collections.synchronizedMap(new HashMap());
	/**
	 * Returned by getName when an address has neither a last name nor a nickname.
	 */
	public static final String DEFAULT_SHIP_NAME = "Recipient";
	                        	
	// protected constructor, use getSingleton or getInstance
	protected HCLBrainTreeUtility() {
	}

	// no args version, always returns a new instance
	public static HCLBrainTreeUtility getSingleton() {
		return new HCLBrainTreeUtility();
	}
	
	/**
	 * Asks the processor helper for the utility registered for this store, so repeated calls can
	 * share one configuration cache. If that lookup throws for any reason, the stack trace is
	 * printed and a fresh instance with an empty cache is returned, so the caller still gets a
	 * usable object.
	 */
	public static HCLBrainTreeUtility getInstance(Integer storeId) {
		try {
			return HCLBrainTreeProcessorHelper.getInstance(storeId).getbraintreeUtility(storeId);
		} catch (Exception e) { 
			e.printStackTrace();
			return getSingleton();
		}		
	}
	/**
     * This method is used to get the configuration property values for Payment settings.
     * @param name
     * @return - String config value
     */
	public String getConfProperty(String name, Integer storeId) throws ECException {
		final String METHOD_NAME = "getConfigProperty";
		LOGGER.entering(CLASS_NAME, "getConfigProperty");

		String value = null;
		String sourceType = "";
		try{
			
			// The bundle base name comes from the helper's BrainTreeMerchantProperties entry. It
			// is read before the cache check, so if the helper lookup fails, even an already
			// cached key is reported as an error.
			sourceType = HCLBrainTreeProcessorHelper.getInstance(storeId).getResourceString("BrainTreeMerchantProperties", storeId);
			
			if (configValueMap.containsKey(storeId + "_" + name)) {
				value = (String) configValueMap.get(storeId + "_" + name);
				LOGGER.fine(" Return config value from static cache  " + name);
				return value;
			}

			// The store directory is used as a package prefix. For example, directory "storeA" and
			// base name "Props" make getBundle look for "storeA.Props" first.
			StoreAccessBean storeBean  =  StoreRegistry.singleton().getStore(storeId);	
			String directory =   storeBean.getDirectory();	
			HCLResourceBundle storeResourceBundle = null;
			
			// getBundle throws when the store-specific bundle is absent; swallowing that here lets
			// the code fall back to the shared bundle named by the base name alone.
			try {
				// try to load store specific resource bundle.
				storeResourceBundle = new HCLResourceBundle(ResourceBundle.getBundle(directory + "." + sourceType));
			} catch (Exception e) {
				// do nothing
			}
			if (storeResourceBundle == null) {
				// If the store specific one is missing, go to the default
				storeResourceBundle = new HCLResourceBundle(
						ResourceBundle.getBundle( sourceType));
			}
			if (storeResourceBundle == null) {
				return null;
			}
			value = getBrainTreePropResourceString(name,storeId,storeResourceBundle);
			  
			// Only non-blank values are cached, so a key that resolves to "" is looked up again in
			// the bundle on every call and starts being cached once a value is added to the
			// properties.
			if (value != null && !value.trim().equals("")) {
				configValueMap.put(storeId + "_" + name, value);
			}

			return value;
		}catch(Exception ex){
			throw new ECSystemException(ECMessage._ERR_GENERIC, CLASS_NAME, METHOD_NAME, ex);
		}
	}
	
	/**
     * This method is used to get resource bundle string value from the properties file,
     * which are store specific.
     * @param key
     * @param storeId
     * @param propBundle
     * @return
     */
     public String getBrainTreePropResourceString(String key, Integer storeId, HCLResourceBundle propBundle){
    	final String METHOD_NAME = "getBrainTreePropResourceString";
    	LOGGER.entering(CLASS_NAME, METHOD_NAME);
        LOGGER.fine("key-" + key + ", storeId-" + storeId + ", propBundle-" + propBundle);
        String identifier = null;
        String value = "";
        try{
          // If the store cannot be loaded, identifier stays null and the identifier tier is
          // skipped by the null check below, so lookup starts at the store-id key.
          StoreAccessBean storeBean  =  StoreRegistry.singleton().getStore(storeId);
          identifier =   storeBean.getIdentifier();
        }catch(Exception ex){
          //do nothing
        }
       
        // lookup order: key_storeIdentifier, key_storeId, key
        String identifierKey = key + "_" + identifier;
        // storeId must not be null here; toString on it would throw, and this method does not
        // catch that.
        String storeKey = key + "_" + storeId.toString();
        
        if(identifier != null && propBundle.containsKey(identifierKey)){
          value = propBundle.getString(identifierKey);
        }else if (propBundle.containsKey(storeKey)){
        	value = propBundle.getString(storeKey);
        }else if (propBundle.containsKey(key)){
        	value = propBundle.getString(key);
        }
        LOGGER.fine("value resolved for key-" + key);
        LOGGER.exiting(CLASS_NAME, METHOD_NAME);
        return value;
      }
     
     
     /**
      * Builds a Braintree gateway from five store settings. When BT_PAYPAL_ACCESSTOKEN_ENABLE is
      * exactly "true", only the PayPal access token is used. Otherwise the merchant id and key
      * pair are used. Any exception, including a failed configuration lookup, is printed and
      * yields null, so callers must check the result before using it.
      */
     public  BraintreeGateway getGatewayObject(Integer store_Id) {
 		BraintreeGateway gateway = null;
 		try {

 			String merchant_Id = getConfProperty("BrainTree_Merchant_Id", store_Id);
 			String publicKey = getConfProperty("BrainTree_PublicKey", store_Id);
 			String privateKey = getConfProperty("BrainTree_PrivateKey", store_Id);
 			String accessTokenEnable = getConfProperty("BT_PAYPAL_ACCESSTOKEN_ENABLE", store_Id);
 			String paypalAccessToken = getConfProperty("PAYPAL_ACCESS_TOKEN", store_Id);
 			 // The comparison is case-sensitive. A missing key resolves to "", so an unset flag or
 			 // a value such as "TRUE" selects the key-based branch.
 			 if(accessTokenEnable.equals("true")) {

                gateway = new BraintreeGateway(paypalAccessToken);
                 }
                 else {
                         // The key-based branch uses the store's BrainTree_Payment_Environment, the
                         // sandbox when it is not set.
                         String environment = getConfProperty(HCLBrainTreeConstants.PAYMENT_ENVIRONMENT, store_Id);
                         gateway = new BraintreeGateway(
                                         HCLCommonUtil.isEmptyString(environment) ? Environment.SANDBOX
                                                         : Environment.parseEnvironment(environment),
                                         merchant_Id,
                                         publicKey,
                                         privateKey
                         );
                 }
 		} catch (Exception e) {
 			e.printStackTrace();
 		}
 		return gateway;
 	}
     
     
     /**
      * Stores a new saved-payment row built from a card response. Nothing here checks for an
      * existing row with the same member and token; isExisingPayment is the lookup for that. The
      * row starts unprocessed and not marked for delete.
      */
     public void savePaymentInformation(HCLBrainTreeCreditCardResponseObject resObj,boolean isPIAuth) {
 		final String METHOD_NAME = "savePayment";
 		EntityDao<SavedPayments, Long> savedPaymentsDao = new SavedPaymentsDaoImpl();

 		SavedPayments savedPayments =new SavedPayments();
 		savedPayments.setPaymentType(resObj.getCardType());
 		savedPayments.setPaymentToken(resObj.getPayToken());
 		// The member id must be a numeric string; a non-numeric or null value makes parseLong
 		// throw before anything is persisted.
 		savedPayments.setMemberId(Long.parseLong(resObj.getMemberId()));
 		savedPayments.setPaymentAccount(resObj.getPaymentAccount());
 		savedPayments.setExpiryDate(resObj.getExpirationDate());
 		savedPayments.setMarkForDelete(0);
 		savedPayments.setPaymentMethodId(resObj.getPaymentMethodId());
 		// The two origin flags are set as an exclusive pair: a PI-auth save sets addedInPIAuth,
 		// and any other save sets addedInAuth. Only the second kind records a timestamp.
 		if (isPIAuth){
 			savedPayments.setAddedInAuth(0);
 			savedPayments.setAddedInPIAuth(1);
 			
 		}else{
 			Timestamp currTimestamp = new Timestamp(System.currentTimeMillis());
 			savedPayments.setAddedInAuth(1);
 			savedPayments.setAddedInPIAuth(0);
 			savedPayments.setAddedInAuthDate(currTimestamp);
 		}
 		savedPayments.setMarkAsProcessed(0);
 		savedPayments.setStoreId(resObj.getStoreId());
 		// The primary key is generated from the x_savedpayments key sequence before persist, since
 		// the entity does not carry an id of its own.
 		savedPayments.setSavedPaymentsId(savedPaymentsDao.generatePrimaryKey("x_savedpayments"));
 		savedPaymentsDao.persist(savedPayments);
 	}
     
     
     /**
      * Runs a named query with two parameters in this order: member id, then payment token. userId
      * is parsed as a Long, so a non-numeric id throws NumberFormatException instead of returning
      * false.
      */
     public boolean isExisingPayment(String userId, String payToken) {
 		boolean existingPayment = false;
 		EntityDao savedPaymentDao = new SavedPaymentsDaoImpl();
 		List savedPaymentsList = savedPaymentDao.query("SavedPayments.getSavedPaymentsByMemberIdAndPaymentToken", new Object[] { new Long(userId),payToken });
 		// Returns true when at least one row matches the member and token.
 		if (savedPaymentsList.size() > 0)
 			existingPayment = true;
 		return existingPayment;
 	}
     
 	/**
 	 * This method is used to find whether the Funding Failure Handling is enabled or not
 	 *@return
 	 */
 	public boolean isFundingHandleEnabled(Integer storeId) {
 		final String METHOD_NAME = "isFundingHandleEnabled";
 		LOGGER.entering(CLASS_NAME, "isFundingHandleEnabled");
 		boolean fundingHandleEnabled = false;

 		try {
 			String tempFlag = getInstance(storeId).getConfProperty("FundingFailureHandleEnabled", storeId);
 			if ((!HCLCommonUtil.isEmptyString(tempFlag)) && (tempFlag.equals("true"))) {
 				fundingHandleEnabled = true;
 			}
 		} catch (Exception e) {
 			//ignore do nothing
 		}
 		finally {
 			LOGGER.exiting(CLASS_NAME, "isFundingHandleEnabled");
 		}
 		return fundingHandleEnabled;

 	}
        
 	/**
 	 * The default is used only when the lookup throws an ECException. A key that simply is not
 	 * configured resolves to "" and is returned as that empty string, not as defaultValue.
 	 */
 	public String getConfProperty(String name,Integer storeId, String defaultValue) throws ECException {
		String configValue = defaultValue;
		try {
			configValue = getConfProperty(name, storeId);
		} catch (ECException e) {
			//do nothing
		}
		return configValue;
	}
     
 	
 	/**
 	 * Total is product price plus tax, shipping, shipping tax and adjustments, so a negative
 	 * adjustment lowers it. Example: 100.00 + 8.00 + 10.00 + 0.80 + (-15.00) = 103.80. A null
 	 * component would make add throw.
 	 */
 	public BigDecimal getTotalAmount(OrderAccessBean abOrder) throws ECException {
         final String METHOD_NAME = "getTotalAmount";
         LOGGER.entering(CLASS_NAME,"getTotalAmount");
         try {
             BigDecimal dOrderTotal = abOrder.getTotalProductPriceInEntityType();
             dOrderTotal = dOrderTotal.add(abOrder.getTotalTaxInEntityType());
             dOrderTotal = dOrderTotal.add(abOrder.getTotalShippingChargeInEntityType());
             dOrderTotal = dOrderTotal.add(abOrder.getTotalShippingTaxInEntityType());
             dOrderTotal = dOrderTotal.add(abOrder.getTotalAdjustmentInEntityType());
             LOGGER.exiting(CLASS_NAME,"getTotalAmount");
             return dOrderTotal;
         } finally {
             ECTrace.exit(13L, CLASS_NAME, METHOD_NAME);
         }
     }
 	
 	/**
 	 * Returns true as soon as one item matches the requested kind: with instorePickup true, an
 	 * item whose mode code equals the pickup code; with it false, an item whose code differs. An
 	 * order with no items returns false.
 	 */
 	public boolean orderContainsShippingMethod(OrderAccessBean abOrder, boolean instorePickup) throws RemoteException,
     CreateException, FinderException, NamingException, SecurityException, IllegalArgumentException,
     ClassNotFoundException, NoSuchMethodException, InstantiationException, IllegalAccessException,
     InvocationTargetException, ECException {
 final String METHOD_NAME = "orderContainsShippingMethod";

 OrderItemAccessBean[] items = abOrder.getOrderItems();
 Map shipmodeMap = new HashMap();

 // Access beans are kept per shipping mode id, so items that share a mode reuse one bean instead
 // of creating a new one for each item.
 ShippingModeAccessBean smab = new ShippingModeAccessBean();
 for (int itemsItr = 0; itemsItr < items.length; itemsItr++) {
     if (shipmodeMap.containsKey(items[itemsItr].getShippingModeId())) {
         smab = (ShippingModeAccessBean) shipmodeMap.get(items[itemsItr].getShippingModeId());
     } else {
         items[itemsItr].getShippingModeId();
         smab = new ShippingModeAccessBean();
         smab.setInitKey_shippingModeId(items[itemsItr].getShippingModeId());
         shipmodeMap.put(items[itemsItr].getShippingModeId(), smab);
     }
     String shipModeCode =   smab.getCode();
     // The pickup code is looked up on each pass, but after the first non-blank read it comes from
     // the configuration cache. The comparison ignores case.
     if (this.getWebStorePickupShipCode(abOrder.getStoreEntityIdInEntityType()).equalsIgnoreCase(shipModeCode)) {
         if (instorePickup) {
             return true;
         }
     } else {
         if (!instorePickup) {
             return true;
         }
     }
 }
 return false;
}
 	
 	
 	/**
 	 * True when at least one item ships with the in-store pickup mode.
 	 */
 	public boolean hasInstorePickupAddress(OrderAccessBean abOrder) throws RemoteException,
     CreateException, FinderException, NamingException, SecurityException, IllegalArgumentException,
     ClassNotFoundException, NoSuchMethodException, InstantiationException, IllegalAccessException,
     InvocationTargetException, ECException {

 return orderContainsShippingMethod(abOrder, true);
}

/**
 * True when at least one item ships with any mode other than the pickup mode.
 */
public boolean hasDeliveryItems(OrderAccessBean abOrder) throws RemoteException,
     CreateException, FinderException, NamingException, SecurityException, IllegalArgumentException,
     ClassNotFoundException, NoSuchMethodException, InstantiationException, IllegalAccessException,
     InvocationTargetException, ECException {
 return orderContainsShippingMethod(abOrder, false);
}
 
 /**
  * Returns one address bean per distinct address under each non-pickup mode. Example: items A and
  * B on mode 1 to address 1, and item C on the pickup mode to address 9, give mode 1 → {1} and
  * pickup → {9}, so the result holds only address 1. The same address under two delivery modes
  * appears twice, and the order follows HashMap iteration.
  */
 public List getMultipleShippingAddress(OrderAccessBean abOrder) throws RemoteException, CreateException, FinderException, NamingException, SecurityException, IllegalArgumentException,
 ClassNotFoundException, NoSuchMethodException, InstantiationException, IllegalAccessException,
 InvocationTargetException, ECException {
final String METHOD_NAME = "getMultipleShippingAddress";
LOGGER.entering(CLASS_NAME,"getMultipleShippingAddress");
OrderItemAccessBean[] items = abOrder.getOrderItems();
Map shipmodeMap = new HashMap();

ShippingModeAccessBean smab = new ShippingModeAccessBean();
Set addressList = null;
for (int itemsItr = 0; itemsItr < items.length; itemsItr++) {
    if (shipmodeMap.containsKey(items[itemsItr].getShippingModeId())) {
        addressList = (Set) shipmodeMap.get(items[itemsItr].getShippingModeId());
        addressList.add(items[itemsItr].getAddressId());
    } else {
        addressList = new HashSet();
        addressList.add(items[itemsItr].getAddressId());
        shipmodeMap.put(items[itemsItr].getShippingModeId(), addressList);
    }
}
// The second pass walks modes, not items, so each mode's code is read once, however many items use
// it.
Iterator itr = shipmodeMap.keySet().iterator();
List shippingAddressList = new ArrayList(); 
while (itr.hasNext()) {
	 String shipmodeId = (String) itr.next();
    // A single access bean is re-keyed for each mode, so getCode right after it reflects the
    // current mode id.
    smab.setInitKey_shippingModeId(shipmodeId);
    if (!this.getWebStorePickupShipCode(abOrder.getStoreEntityIdInEntityType()).equalsIgnoreCase(smab.getCode())) {
        addressList = (Set) shipmodeMap.get(shipmodeId);
        Iterator addressItr = addressList.iterator();
        while(addressItr.hasNext()){
        String addressId = (String) addressItr.next();
        AddressAccessBean addressBean = new AddressAccessBean();
        addressBean.setInitKey_addressId(addressId);
        shippingAddressList.add(addressBean);
        }
    }
}
LOGGER.exiting(CLASS_NAME,"getMultipleShippingAddress");
return shippingAddressList;
}

/**
 * Decides whether delivery goes to more than one place. With one mode or none it returns false at
 * once. Otherwise it returns true if any non-pickup mode holds two or more entries, or if at least
 * two non-pickup modes are present. Example: one item each on ship modes 1 and 2 plus one pickup
 * item gives a count of 2, so the result is true.
 */
public boolean hasMultipleDeliveryAddress(OrderAccessBean abOrder) throws RemoteException, CreateException, FinderException, NamingException, SecurityException, IllegalArgumentException,
 ClassNotFoundException, NoSuchMethodException, InstantiationException, IllegalAccessException,
 InvocationTargetException, ECException {
final String METHOD_NAME = "hasMultipleDeliveryAddress";
LOGGER.entering(CLASS_NAME,"hasMultipleDeliveryAddress");
OrderItemAccessBean[] items = abOrder.getOrderItems();
Map shipmodeMap = new HashMap();

ShippingModeAccessBean smab = new ShippingModeAccessBean();
List addressList = null;
for (int itemsItr = 0; itemsItr < items.length; itemsItr++) {
    if (shipmodeMap.containsKey(items[itemsItr].getShippingModeId())) {
        addressList = (List) shipmodeMap.get(items[itemsItr].getShippingModeId());
        addressList.add(items[itemsItr].getAddressId());
    } else {
        // The per-mode list gets one address id per item, repeats included, so its size counts
        // items under that mode rather than distinct addresses.
        addressList = new ArrayList();
        addressList.add(items[itemsItr].getAddressId());
        shipmodeMap.put(items[itemsItr].getShippingModeId(), addressList);
    }
}
// Fewer than two modes returns false before any mode code is read, whatever addresses the items
// carry.
if (shipmodeMap.size() <= 1) {
	LOGGER.exiting(CLASS_NAME,"hasMultipleDeliveryAddress");
    return false;
}
Iterator itr = shipmodeMap.keySet().iterator();
int shipModeCount = 0;
while (itr.hasNext()) {
	 String shipmodeId = (String) itr.next();
    smab = new ShippingModeAccessBean();
    smab.setInitKey_shippingModeId(shipmodeId);
    if (!this.getWebStorePickupShipCode(abOrder.getStoreEntityIdInEntityType()).equalsIgnoreCase(smab.getCode())) {
        if (((List) shipmodeMap.get(shipmodeId)).size() > 1) {
        	LOGGER.exiting(CLASS_NAME,"hasMultipleDeliveryAddress");
            return true;
        }
        shipModeCount++;
    }
}
LOGGER.exiting(CLASS_NAME,"hasMultipleDeliveryAddress");
// Reached only when no single delivery mode had more than one entry; it then counts the non-pickup
// modes seen.
if (shipModeCount > 1) {
    return true;
}
return false;
}
 		
 		
 /**
  * Returns the address of the first item, in array order, whose mode is the pickup mode, or null
  * when none is. Items without an address id are skipped.
  */
 public AddressAccessBean getFirstInstoreAddress(OrderItemAccessBean[] items) throws RemoteException,
         CreateException, FinderException, NamingException, SecurityException, IllegalArgumentException,
         ClassNotFoundException, NoSuchMethodException, InstantiationException, IllegalAccessException,
         InvocationTargetException, ECException {

     final String METHOD_NAME = "getFirstInstoreAddress";
     LOGGER.entering(CLASS_NAME,"getFirstInstoreAddress");
     Set nonDeliveryShipModes = new HashSet();
     ShippingModeAccessBean smab = new ShippingModeAccessBean();
     for (int itemsItr = 0; itemsItr < items.length; itemsItr++) {
         // The set records every mode already checked, pickup or not, so each mode code is
         // compared only once and later items on a checked mode are passed over.
         if (items[itemsItr].getAddressId() != null
                 && !nonDeliveryShipModes.contains(items[itemsItr].getShippingModeId())) {
             smab.setInitKey_shippingModeId(items[itemsItr].getShippingModeId());
             nonDeliveryShipModes.add(items[itemsItr].getShippingModeId());
             // Unlike the order-level checks, the pickup code here comes from each item's own
             // store id.
             if (this.getWebStorePickupShipCode(items[itemsItr].getStoreIdInEntityType()).equalsIgnoreCase(smab.getCode())) {
                 AddressAccessBean abAddress = new AddressAccessBean();
                 abAddress.setInitKey_addressId(items[itemsItr].getAddressId());
                 LOGGER.exiting(CLASS_NAME,"getFirstInstoreAddress");
                 return abAddress;
             }
         }
     }
     LOGGER.exiting(CLASS_NAME,"getFirstInstoreAddress");
     return null;

 }
 
 /**
  * Mirror of getFirstInstoreAddress that returns the first item address whose mode is not the
  * pickup mode. It also skips items whose address id or mode id is blank after trimming, not only
  * null.
  */
 public AddressAccessBean getFirstDeliveryAddress(OrderItemAccessBean[] items) throws RemoteException,
 CreateException, FinderException, NamingException, SecurityException, IllegalArgumentException,
 ClassNotFoundException, NoSuchMethodException, InstantiationException, IllegalAccessException,
 InvocationTargetException, ECException {

final String METHOD_NAME = "getFirstDeliveryAddress";
LOGGER.entering(CLASS_NAME,"getFirstDeliveryAddress");
Set nonDeliveryShipModes = new HashSet();
ShippingModeAccessBean smab = new ShippingModeAccessBean();
for (int itemsItr = 0; itemsItr < items.length; itemsItr++) {
    if (items[itemsItr].getAddressId() != null && items[itemsItr].getAddressId().trim().length() != 0
            && items[itemsItr].getShippingModeId() != null && items[itemsItr].getShippingModeId().trim().length() != 0
            && !nonDeliveryShipModes.contains(items[itemsItr].getShippingModeId())) {
        // A fresh bean is created for each new mode, so no state carries over from the previous
        // comparison.
        smab = new ShippingModeAccessBean();
        smab.setInitKey_shippingModeId(items[itemsItr].getShippingModeId());
        nonDeliveryShipModes.add(items[itemsItr].getShippingModeId());
        if (!this.getWebStorePickupShipCode(items[itemsItr].getStoreIdInEntityType()).equalsIgnoreCase(smab.getCode())) {
            AddressAccessBean abAddress = new AddressAccessBean();
            abAddress.setInitKey_addressId(items[itemsItr].getAddressId());
            LOGGER.exiting(CLASS_NAME,"getFirstDeliveryAddress");
            return abAddress;
        }
    }
}
LOGGER.exiting(CLASS_NAME,"getFirstDeliveryAddress");
return null;

}
	
/**
 * Picks, among items that have an address id, the one with the largest total product amount; items
 * without an address are ignored. It returns null for an empty array or when no item has an
 * address.
 */
public OrderItemAccessBean getHighestPricedItem(OrderItemAccessBean[] items) throws RemoteException, CreateException,
          FinderException, NamingException {
      final String METHOD_NAME = "getHighestPricedItem";
      LOGGER.entering(CLASS_NAME,"getHighestPricedItem");
      BigDecimal biggestItemPrice = null;
      OrderItemAccessBean orderItem = null;
      for (int itemsItr = 0; itemsItr < items.length; itemsItr++) {
          String tempAddressId = items[itemsItr].getAddressId();
          if (tempAddressId != null) {
              if (biggestItemPrice == null) {
                  biggestItemPrice = items[itemsItr].getTotalProductInEntityType();
                  orderItem = items[itemsItr];
              } else if(biggestItemPrice.compareTo(items[itemsItr].getTotalProductInEntityType()) < 0) {
                      biggestItemPrice = items[itemsItr].getTotalProductInEntityType();
                      orderItem = items[itemsItr];
                }
          }
      }
      LOGGER.exiting(CLASS_NAME,"getHighestPricedItem");
      if (orderItem == null) {
          return null; 
      } else {
          return orderItem;
      }
  }

  /**
   * Only the first item is examined. An empty array throws an index exception, and a null address
   * on the first item gives null even if later items have one.
   */
  public AddressAccessBean getFirstAddress(OrderItemAccessBean[] items) throws RemoteException, CreateException,
          FinderException, NamingException {
      String addressId = items[0].getAddressId();
      if (addressId == null) {
          return null;
      }
      AddressAccessBean abAddress = new AddressAccessBean();
      abAddress.setInitKey_addressId(addressId);
      return abAddress;
  }

  /**
   * Builds a display name from an address. With a last name it gives "first last", or the last
   * name alone when the first name is empty. Without a last name it uses the nickname, and then
   * "Recipient". Example: first "Ann", last "Smith" gives "Ann Smith".
   */
  public String getName(AddressAccessBean abAddress) throws ECException {
      final String METHOD_NAME = "getName";
      ECTrace.entry(13L, CLASS_NAME, "getName");
      StringBuffer sb = new StringBuffer();
      String lastName = abAddress.getLastName();
      String nickName = abAddress.getNickName();
      if (lastName == null || lastName.equals("")) {
          if (nickName != null && !nickName.equals("")) {
              sb.append(nickName);
          } else {
              sb.append(DEFAULT_SHIP_NAME);
          }
      } else {
          sb.append(lastName);
          String firstName = abAddress.getFirstName();
          if (firstName != null && !firstName.equals("")) {
              // The space goes in first and the first name in front of it, so the buffer reads
              // first name, space, last name.
              sb.insert(0, " ");
              sb.insert(0, firstName);
          }
      }
      LOGGER.exiting(CLASS_NAME,"getName");
      return sb.toString();
  }
  
	/**
	 * Loads the order's items and delegates to the array version, turning each checked lookup
	 * exception into an ECSystemException with the matching message key.
	 */
	public OrderItemAccessBean getHighestPricedItem(OrderAccessBean abOrder) throws ECException {
        final String METHOD_NAME = "getHighestPricedItem";
        LOGGER.entering(CLASS_NAME,"getHighestPricedItem");
        try {
            OrderItemAccessBean[] items = abOrder.getOrderItems();
            ECTrace.exit(13L, CLASS_NAME, "getHighestPricedItem");
            return getHighestPricedItem(items);
        } catch (CreateException ex) {
            throw new ECSystemException(ECMessage._ERR_CREATE_EXCEPTION, CLASS_NAME, "getHighestPricedItem", ex);
        } catch (FinderException ex) {
            throw new ECSystemException(ECMessage._ERR_FINDER_EXCEPTION, CLASS_NAME, "getHighestPricedItem", ex);
        } catch (NamingException ex) {
            throw new ECSystemException(ECMessage._ERR_NAMING_EXCEPTION, CLASS_NAME, "getHighestPricedItem", ex);
        } catch (RemoteException ex) {
            throw new ECSystemException(ECMessage._ERR_REMOTE_EXCEPTION, CLASS_NAME, "getHighestPricedItem", ex);
        }
    }
	
    /**
     * Same wrapper as the order-level getHighestPricedItem, delegating to the array version of
     * getFirstAddress, so an order with no items still fails at index 0.
     */
    public AddressAccessBean getFirstAddress(OrderAccessBean abOrder) throws ECException {
        final String METHOD_NAME = "getFirstAddress";
        ECTrace.entry(13L, CLASS_NAME, "getFirstAddress");
        try {
            OrderItemAccessBean[] items = abOrder.getOrderItems();
            ECTrace.exit(13L, CLASS_NAME, "getFirstAddress");
            return getFirstAddress(items);
        } catch (CreateException ex) {
            throw new ECSystemException(ECMessage._ERR_CREATE_EXCEPTION, CLASS_NAME, "getFirstAddress", ex);
        } catch (FinderException ex) {
            throw new ECSystemException(ECMessage._ERR_FINDER_EXCEPTION, CLASS_NAME, "getFirstAddress", ex);
        } catch (NamingException ex) {
            throw new ECSystemException(ECMessage._ERR_NAMING_EXCEPTION, CLASS_NAME, "getFirstAddress", ex);
        } catch (RemoteException ex) {
            throw new ECSystemException(ECMessage._ERR_REMOTE_EXCEPTION, CLASS_NAME, "getFirstAddress", ex);
        }
    }
    
    /**
     * Besides the four lookup exceptions, the final catch also wraps the reflection and
     * configuration exceptions that the array version declares, so callers see only ECException.
     */
    public AddressAccessBean getFirstInstoreAddress(OrderAccessBean abOrder) throws ECException {
        final String METHOD_NAME = "getFirstInstoreAddress";
        LOGGER.entering(CLASS_NAME, "getFirstInstoreAddress");
        try {
            OrderItemAccessBean[] items = abOrder.getOrderItems();
            ECTrace.exit(13L, CLASS_NAME, "getFirstInstoreAddress");
            return getFirstInstoreAddress(items);
        } catch (CreateException ex) {
            throw new ECSystemException(ECMessage._ERR_CREATE_EXCEPTION, CLASS_NAME, "getFirstInstoreAddress", ex);
        } catch (FinderException ex) {
            throw new ECSystemException(ECMessage._ERR_FINDER_EXCEPTION, CLASS_NAME, "getFirstInstoreAddress", ex);
        } catch (NamingException ex) {
            throw new ECSystemException(ECMessage._ERR_NAMING_EXCEPTION, CLASS_NAME, "getFirstInstoreAddress", ex);
        } catch (RemoteException ex) {
            throw new ECSystemException(ECMessage._ERR_REMOTE_EXCEPTION, CLASS_NAME, "getFirstInstoreAddress", ex);
        } catch (Exception ex) {
            throw new ECSystemException(ECMessage._ERR_REMOTE_EXCEPTION, CLASS_NAME, "getFirstInstoreAddress", ex);
        }
    }
    
    /**
     * Wraps getFirstDeliveryAddress for an order in the same way; a null result means no item had
     * a usable delivery mode and address.
     */
    public AddressAccessBean getFirstDeliveryAddress(OrderAccessBean abOrder) throws ECException {
        final String METHOD_NAME = "getFirstDeliveryAddress";
        LOGGER.entering(CLASS_NAME, "getFirstDeliveryAddress");
        try {
            OrderItemAccessBean[] items = abOrder.getOrderItems();
            ECTrace.exit(13L, CLASS_NAME, "getFirstDeliveryAddress");
            return getFirstDeliveryAddress(items);
        } catch (CreateException ex) {
            throw new ECSystemException(ECMessage._ERR_CREATE_EXCEPTION, CLASS_NAME, "getFirstDeliveryAddress", ex);
        } catch (FinderException ex) {
            throw new ECSystemException(ECMessage._ERR_FINDER_EXCEPTION, CLASS_NAME, "getFirstDeliveryAddress", ex);
        } catch (NamingException ex) {
            throw new ECSystemException(ECMessage._ERR_NAMING_EXCEPTION, CLASS_NAME, "getFirstDeliveryAddress", ex);
        } catch (RemoteException ex) {
            throw new ECSystemException(ECMessage._ERR_REMOTE_EXCEPTION, CLASS_NAME, "getFirstDeliveryAddress", ex);
        } catch (Exception ex) {
            throw new ECSystemException(ECMessage._ERR_REMOTE_EXCEPTION, CLASS_NAME, "getFirstDeliveryAddress", ex);
        }
    }
  
    /**
     * Requires a non-empty state, city, first address line and zip code. A null bean counts as
     * incomplete. Only length is checked, so a whitespace-only field passes, and the country is
     * not examined.
     */
    public boolean isCompleteAddress(AddressAccessBean addressBean) throws RemoteException, CreateException,
    FinderException, NamingException {

if (addressBean == null) {
return false;
}

if (addressBean.getState() == null || addressBean.getState().length() <= 0) {
return false;
}
if (addressBean.getCity() == null || addressBean.getCity().length() <= 0) {
return false;
}
if (addressBean.getAddress1() == null || addressBean.getAddress1().length() <= 0) {
return false;
}
if (addressBean.getZipCode() == null || addressBean.getZipCode().length() <= 0) {
return false;
}
return true;
}

    /**
     * Marks a transaction as succeeded: state 0x2 and the string "0" as both response and reason
     * code, in contrast to markPaymentFailed.
     */
    public void markPaymentSuccessful( FinancialTransaction financialTransaction) throws FinancialException,
    PluginException {
final String METHOD_NAME = "markPaymentSuccessful";
LOGGER.entering(CLASS_NAME, "markPaymentSuccessful");

financialTransaction.setState((short) 0x2);
financialTransaction.setResponseCode("0");
financialTransaction.setReasonCode("0");

LOGGER.exiting(CLASS_NAME, "markPaymentSuccessful");
}

/**
 * Marks a transaction as failed: state 0x3 and the string "100" as both response and reason code.
 */
public void markPaymentFailed(FinancialTransaction financialTransaction, String responseString)
 throws FinancialException, PluginException {
final String METHOD_NAME = "markPaymentFailed";
LOGGER.entering(CLASS_NAME, "markPaymentFailed");

financialTransaction.setState((short) 0x3);
financialTransaction.setResponseCode("100");
financialTransaction.setReasonCode("100");
financialTransaction.getPayment().getPaymentInstruction().getExtendedData();

LOGGER.exiting(CLASS_NAME, "markPaymentFailed");
}

/**
 * Activates an order data bean for the store and adds up the amounts of payment instructions whose
 * method equals the configured GiftCardPayMethod. Example: gift card instructions of 25.00 and
 * 10.00 plus a card instruction of 50.00 give 35.00. Instructions with a null amount are skipped.
 */
public BigDecimal getGiftCardAmount(OrderAccessBean abOrder,Integer storeId) {
 final String METHOD_NAME = "getGiftCardAmount";
 LOGGER.entering(CLASS_NAME, "getGiftCardAmount");
 BigDecimal giftCardAmt = BigDecimal.ZERO;
 try {
     OrderDataBean orderBean = new OrderDataBean(abOrder);
     orderBean.setStoreEntityId(storeId);
     DataBeanManager.activate(orderBean);
     OrderDataBean.PaymentInstruction[] paymentInstructions = orderBean.getPaymentInstructions();
     EDPPaymentInstruction instruction = null;
     for (int i = 0; i < paymentInstructions.length; i++) {
         instruction = paymentInstructions[i].getPaymentInstruction();
         // The pay method is compared with equals, so case must match. The configured value is
         // read on each pass, though it comes from the cache after the first non-blank read.
         if (instruction.getPaymentMethod().equals(getGiftCardPaymethod(storeId)) && instruction.getAmount() != null) {
             giftCardAmt = giftCardAmt.add(instruction.getAmount());
         }
     }
 } catch (Exception e) {
	 LOGGER.logp(Level.SEVERE,CLASS_NAME, "getGiftCardAmount", "Encountered exception while fetching Gift Card amount ["
             + e.toString() + "]");
     LOGGER.exiting(CLASS_NAME, "getGiftCardAmount");
     return BigDecimal.ZERO;
 }
 return giftCardAmt;
}

 /**
  * Reads the configured ship mode code that marks in-store pickup; an unset key gives "", which no
  * non-blank mode code matches.
  */
 public String getWebStorePickupShipCode (Integer storeId) throws SecurityException, IllegalArgumentException, ClassNotFoundException,
 NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException, ECException {
 return getConfProperty("webpickupShipCode",storeId);
}

 /**
  * Reads the payment method name that getGiftCardAmount treats as gift card; an unset key gives
  * "".
  */
 public String getGiftCardPaymethod(Integer storeId) throws SecurityException, IllegalArgumentException, ClassNotFoundException,
 NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException, ECException {
return getConfProperty("GiftCardPayMethod",storeId);
}
 /**
  * Reads the store's PaypalPolicyName value, or "" when it is not configured.
  */
 public String getPaypalPolicyName(Integer storeId) throws SecurityException, IllegalArgumentException, ClassNotFoundException,
 NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException, ECException {
return getConfProperty("PaypalPolicyName",storeId);
}
 
 
 /**
  * Single-item form of the pickup test, using the order's store to find the pickup code.
  */
 public boolean isInstorePickupItem(OrderItemAccessBean orderItemBean, OrderAccessBean abOrder) throws RemoteException,
     CreateException, FinderException, NamingException, SecurityException, IllegalArgumentException,
     ClassNotFoundException, NoSuchMethodException, InstantiationException, IllegalAccessException,
     InvocationTargetException, ECException {
	ShippingModeAccessBean smab = new ShippingModeAccessBean();
	smab.setInitKey_shippingModeId(orderItemBean.getShippingModeId());
	return this.getWebStorePickupShipCode(abOrder.getStoreEntityIdInEntityType()).equalsIgnoreCase(smab.getCode());
}
 
 /**
  * Returns the first name stored on the given address.
  */
 public String getShipToFirstName(OrderItemAccessBean orderItem, AddressAccessBean addressBean) throws RemoteException, CreateException,
 FinderException, NamingException {

return addressBean.getFirstName();
}

 /**
  * Returns the last name stored on the given address.
  */
 public String getShipToLastName(OrderItemAccessBean orderItem, AddressAccessBean addressBean) throws RemoteException, CreateException, FinderException, NamingException {

 return addressBean.getLastName();
}
 
 /**
  * Renders the request by reflection, private fields included, one level per nested object up to
  * the depth limit.
  */
 public String convertRequestToString(TransactionRequest request) {
	    // build our custom ToStringStyle class to recurse through properties of classes up to 5 levels deep 
	    return ReflectionToStringBuilder.toString(request, new RecursiveToStringStyle(5));
 }

 /**
  * Renders a gateway result the same way, including the nested transaction, down to five levels.
  */
 public String convertResponseToString(Result<Transaction> response) {
	    // build our custom ToStringStyle class to recurse through properties of classes up to 5 levels deep 
	    return ReflectionToStringBuilder.toString(response, new RecursiveToStringStyle(5));
 }
 
 /**
  * A string style that expands nested objects by reflection instead of printing their own
  * toString. The depth counter lives in the style object, so each render creates its own style, as
  * the two converters do.
  */
 class RecursiveToStringStyle extends ToStringStyle {
	    private static final int INFINITE_DEPTH = -1;
	    
	    private int maxDepth;
	    /**
	     * Current nesting level during a render; it rises before each nested toString and falls
	     * after it.
	     */
	    private int depth;

	    /**
	     * <p>
	     * Will iterate over all properties without bounds (@see ToStringBuilder)
	     * </p>
	     */
	    public RecursiveToStringStyle() {
	      this(INFINITE_DEPTH);
	    }

	    /**
	     * <p>
	     * Will iterate over all properties to a max depth
	     * </p>
	     * 
	     * @param maxDepth max depth to recurse to
	     */
	    public RecursiveToStringStyle(int maxDepth) {
	      this.setUseShortClassName(true);
	      this.setUseIdentityHashCode(false);

	      this.maxDepth = maxDepth;
	    }
	    
	    @Override
	    protected void appendDetail(StringBuffer buffer, String fieldName, Object value) {
	      if (value.getClass().getName().startsWith("java.lang.") || (maxDepth != INFINITE_DEPTH && depth >= maxDepth)) {
	        buffer.append(value);
	      } else {
	        depth++;
	        buffer.append(ReflectionToStringBuilder.toString(value, this));
	        depth--;
	      }
	    }

	    @Override
	    protected void appendDetail(StringBuffer buffer, String fieldName, Collection<?> coll) {
	      depth++;
	      buffer.append(ReflectionToStringBuilder.toString(coll.toArray(), this, true, true));
	      depth--;
	    }
	  }
	
	}
