/*
 * Builds Braintree gateway requests for a commerce payment plugin, from the plugin's financial
 * transactions and the order data. getApproveObject and getApproveAndDepositObject both go through
 * getTransactionRequestObject, which differ only in the submit-for-settlement flag. That method
 * reads billing and payment data from the payment instruction's extended data, reads store
 * settings and order totals, and picks a nonce or a vaulted token for each payment method, using
 * addCustomerDetails, getRequestObjectForAuthorization and, for PayPal, addOrderItems. The
 * deposit, reversal and credit methods return plain value objects instead. The two credit builders
 * also write an updated TOTAL_REFUNDED_AMOUNT back to the chosen deposit transaction before
 * returning.
 */
package com.hcl.commerce.payments.braintree.builder;

import com.braintreegateway.BraintreeGateway;
import com.braintreegateway.TransactionLineItem;
import com.braintreegateway.TransactionLineItemRequest;
import com.braintreegateway.TransactionRequest;
import com.braintreegateway.exceptions.NotFoundException;
import com.hcl.commerce.payments.braintree.processor.helper.HCLBrainTreeProcessorHelper;
import com.hcl.commerce.payments.braintree.util.HCLBrainTreeUtility;
import com.hcl.commerce.payments.braintree.valueobjects.HCLBrainTreeCreditCardRequestObject;
import com.hcl.commerce.payments.braintree.valueobjects.HCLBrainTreeRequestObject;
import com.hcl.commerce.payments.braintree.valueobjects.HCLPayPalLineItemObject;
import com.ibm.commerce.beans.DataBeanManager;
import com.ibm.commerce.catalog.objects.CatalogEntryAccessBean;
import com.ibm.commerce.catalog.objects.CatalogEntryDescriptionAccessBean;
import com.ibm.commerce.edp.api.InternalException;
import com.ibm.commerce.ejb.helpers.SessionBeanHelper;
import com.ibm.commerce.exception.ECApplicationException;
import com.ibm.commerce.exception.ECException;
import com.ibm.commerce.exception.ECSystemException;
import com.ibm.commerce.foundation.logging.LoggingHelper;
import com.ibm.commerce.fulfillment.commands.InventoryManagementHelper;
import com.ibm.commerce.order.objects.OrderAccessBean;
import com.ibm.commerce.order.objects.OrderItemAccessBean;
import com.ibm.commerce.payment.ppc.beans.PPCListPIsForOrderDataBean;
import com.ibm.commerce.payment.ppc.beans.PPCListPaymentsForPIDataBean;
import com.ibm.commerce.payment.ppc.beans.PPCListTransactionsForPaymentDataBean;
import com.ibm.commerce.payment.ppc.beans.PPCPayTranExtendedDataDataBean;
import com.ibm.commerce.payments.plugin.ExtendedData;
import com.ibm.commerce.payments.plugin.FinancialTransaction;
import com.ibm.commerce.payments.plugin.PluginContext;
import com.ibm.commerce.payments.plugin.impl.FinancialTransactionImpl;
import com.ibm.commerce.payments.plugincontroller.PaymentInstruction;
import com.ibm.commerce.payments.plugincontroller.beans.ObjectModuleFacadeBean;
import com.ibm.commerce.payments.plugincontroller.beans.PPCPayTranData;
import com.ibm.commerce.payments.plugincontroller.plugin.PaymentsDataHelper;
import com.ibm.commerce.ras.ECMessage;
import com.ibm.commerce.user.objects.UserRegistryAccessBean;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.CreateException;
import javax.ejb.EJBException;

/**
 * Holds no state that the request methods depend on; each call works only from its arguments, the
 * order bean and the store's configuration properties.
 */
public class HCLBrainTreeRequestBuilder {
	private static final String CLASS_NAME = "HCLBrainTreeRequestBuilder";
	private final static Logger LOGGER = Logger.getLogger(CLASS_NAME);

	/**
	 * Set once by the constructor.
	 */
	private String brainTreeBuilderType = null;

	public HCLBrainTreeRequestBuilder(String brainTreeBuilderType) {
		this.brainTreeBuilderType = brainTreeBuilderType;
	}

	/**
	 * Links the transaction to a Braintree customer whose id is the commerce user id. The store's
	 * gateway is asked to find that customer. If the customer exists, the request carries only
	 * customerId. If Braintree throws NotFoundException, the request instead carries a new
	 * customer block with that id, so Braintree creates the customer along with the transaction.
	 * Any other failure is logged and rethrown as ECApplicationException. The same request
	 * instance is returned.
	 */
	public TransactionRequest addCustomerDetails(TransactionRequest request, Integer store_Id,String userId) throws ECApplicationException {

		final String METHOD_NAME = "getRequestObjectForAuthorization";
		if (LoggingHelper.isEntryExitTraceEnabled(LOGGER)) {
			LOGGER.entering(CLASS_NAME, METHOD_NAME);
		}
		try {
			BraintreeGateway gateway = null;
			HCLBrainTreeUtility utility = HCLBrainTreeProcessorHelper.getInstance(store_Id).getbraintreeUtility(store_Id);
			gateway = utility.getGatewayObject(store_Id);
			// The result of find is discarded; only whether it throws NotFoundException decides
			// which branch runs.
			gateway.customer().find(userId);
			request.customerId(userId);
		}catch (NotFoundException e) {
			// done() closes the nested customer builder and returns to the parent request.
			request.customer().id(userId).done();
		}catch (Exception e) {
			LOGGER.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME,
					new StringBuilder("Encountered exception [").append(e.toString()).append("]").toString(), e);
			throw new ECApplicationException(ECMessage._ERR_CMD_BAD_EXEC_CMD, CLASS_NAME, METHOD_NAME);
		}

		if (LoggingHelper.isEntryExitTraceEnabled(LOGGER)) {
			LOGGER.exiting(CLASS_NAME, METHOD_NAME);
		}

		return request;
	}
	/**
	 * Adds the amount, the billing address and the two transaction options to a request whose
	 * payment source (nonce or token) the caller has already set. storeInVaultOnSuccess saves the
	 * payment method in the Braintree vault only if the transaction succeeds. submitForSettlement
	 * true turns the authorization into a sale. The country must already be a two-letter code,
	 * because it goes to countryCodeAlpha2.
	 */
	public TransactionRequest getRequestObjectForAuthorization(TransactionRequest request,
			HCLBrainTreeRequestObject requestObject, Boolean saveCardFlag,Boolean submitForSettlementFlag) {
		final String METHOD_NAME = "getRequestObjectForAuthorization";
		if (LoggingHelper.isEntryExitTraceEnabled(LOGGER)) {
			LOGGER.entering(CLASS_NAME, METHOD_NAME);
		}
		request.amount(requestObject.getAmount())
		.billingAddress().firstName(requestObject.getFirstName())
		.lastName(requestObject.getLastName())
		.streetAddress(requestObject.getAddress1()).extendedAddress(requestObject.getAddress2())
		.locality(requestObject.getCity()).region(requestObject.getState())
		.postalCode(requestObject.getPostalcode()).countryCodeAlpha2(requestObject.getCountry())
		.done().options().storeInVaultOnSuccess(saveCardFlag).submitForSettlement(submitForSettlementFlag)
		.done();
		if (LoggingHelper.isEntryExitTraceEnabled(LOGGER)) {
			LOGGER.exiting(CLASS_NAME, METHOD_NAME);
		}
		return request;
	}

	/**
	 * Builds the full authorization request for one payment. Steps: copy the billing fields and
	 * the payment data from the extended data; load the order; read the store settings; set the
	 * tax, shipping, channel and descriptor; attach the customer; add fraud data if enabled; then
	 * pick the payment source and vault option by payment method. The order id, merchant account
	 * and custom fields are added last. No payment source is set if payment_method matches none of
	 * the configured method names.
	 */
	public TransactionRequest getTransactionRequestObject(PluginContext con, FinancialTransaction tran, boolean isLive,Boolean submitForSettlementFlag) throws ECException, ClassNotFoundException, SecurityException, NoSuchMethodException, IllegalArgumentException, InstantiationException, IllegalAccessException, InvocationTargetException {
		final String METHOD_NAME = "getTransactionRequestObject";
		HCLBrainTreeRequestObject requestObj = new HCLBrainTreeRequestObject();
		ExtendedData data = tran.getPayment().getPaymentInstruction().getExtendedData();
		// The store id from the payment instruction selects which store's gateway and
		// configuration properties are used below.
		Integer storeId=new Integer(tran.getPayment().getPaymentInstruction().getStore());
		String billto_firstname= data.getString("billto_firstname");
		String billto_lastname= data.getString("billto_lastname");
		String billto_address1= data.getString("billto_address1");
		String billto_address2= data.getString("billto_address2");
		String billto_city= data.getString("billto_city");
		String billto_stateprovince= data.getString("billto_stateprovince");
		String billto_country= data.getString("billto_country");
		String billto_zipcode= data.getString("billto_zipcode");
		requestObj.setFirstName(billto_firstname);
		requestObj.setLastName(billto_lastname);
		requestObj.setAddress1(billto_address1);
		requestObj.setAddress2(billto_address2);
		requestObj.setCity(billto_city);
		requestObj.setState(billto_stateprovince);
		requestObj.setCountry(billto_country);
		requestObj.setPostalcode(billto_zipcode);

		// These extended-data keys carry what the storefront submitted: the payment method name,
		// the one-time nonce, the vault token, the 3D Secure nonce, and the save-card, pay-type
		// and saved-payment flags.
		String payment_method = data.getString("payment_method");
		String paymentMethodNonce =data.getString("pay_nonce");
		String paymentMethodToken = data.getString("pay_token");
		String threeDSecureNonce = data.getString("3Dsecure_nonce");
		String savePaymentChecked =data.getString("save_card");
		String payExistingOrNew = data.getString("pay_type");
		String fromExistCard = data.getString("fromSavedPaymentFlag");
		BigDecimal reqAmount = tran.getRequestedAmount();
		String orderId = tran.getPayment().getPaymentInstruction().getOrderId();
		requestObj.setPaymentNonce(paymentMethodNonce);
		requestObj.setPaymentToken(paymentMethodToken);
		// HALF_EVEN rounding to cents; for example 10.005 becomes 10.00 and 10.015 becomes 10.02.
		reqAmount=reqAmount.setScale(2, BigDecimal.ROUND_HALF_EVEN);
		requestObj.setAmount(reqAmount);
		requestObj.setOrderId(orderId);
		// The order bean keyed by order id supplies the member id, used as the Braintree customer
		// id, and the currency used to choose the merchant account.
		OrderAccessBean orderAB = new OrderAccessBean();
		orderAB.setInitKey_orderId(orderId);
		requestObj.setUserId(orderAB.getMemberId());

		String currency = orderAB.getCurrency();
		
		BraintreeGateway gateway = null;
		HCLBrainTreeUtility utility = HCLBrainTreeProcessorHelper.getInstance(storeId).getbraintreeUtility(storeId);
		gateway = utility.getGatewayObject(storeId);
		// Every setting comes back as a string; the flags are turned into booleans further down.
		String vaultflag = utility.getConfProperty("BT_ENABLE_VAULT",storeId);
		String vaultForAuth= utility.getConfProperty("BT_USE_VAULT_FOR_AUTH",storeId);
		String enableAdvancedFraudTools= utility.getConfProperty("BT_ADVANCED_FRAUD_TOOLS",storeId);
		String threeDSecureEnable=utility.getConfProperty("BT_3D_SECURE_ENABLE",storeId);
		String skipThreeDSecureResult=utility.getConfProperty("BT_SKIP_3D_SECURE_RESULT",storeId);
		String paypalFlow=utility.getConfProperty("BT_PAYPAL_FLOW",storeId);
		String paypalCheckoutIntent=utility.getConfProperty("BT_PAYPAL_CHECKOUT_INTENT",storeId);
		// A merchant account configured per order currency takes priority. For example,
		// BrainTree_Merchant_Account_Id_EUR is used for a EUR order. The generic key is the
		// fallback when the currency has none, missing keys reading as "".
		String merchantAccountId=utility.getConfProperty("BrainTree_Merchant_Account_Id_"+currency,storeId);
		if(merchantAccountId==null || merchantAccountId.equals("")){
			merchantAccountId=utility.getConfProperty("BrainTree_Merchant_Account_Id",storeId);
		}

		String descriptorName=utility.getConfProperty("BrainTree_Descriptor_Name",storeId);
		String descriptorPhone=utility.getConfProperty("BrainTree_Descriptor_Phone",storeId);
		String descriptorUrl=utility.getConfProperty("BrainTree_Descriptor_Url",storeId);
		String sendCustomFields=utility.getConfProperty("SEND_PLUGIN_DEFAULT_CUSTOM_FIELDS",storeId);

		// These configured method names are compared with payment_method by calling equals on
		// them, so they have to be set for the store.
		String creditcardPaymentMethod= HCLBrainTreeUtility.getInstance(storeId).getConfProperty("BT_PAYMENT_METHOD_CREDITCARD",storeId);
		String paypalPaymentMethod=utility.getConfProperty("BT_PAYMENT_METHOD_PAYPAL",storeId);
		String paypalcreditPaymentMethod=utility.getConfProperty("BT_PAYMENT_METHOD_PAYPAL_CREDIT",storeId);
		String googlepayPaymentMethod=utility.getConfProperty("BT_PAYMENT_METHOD_GOOGLEPAY",storeId);
		String venmoPaymentMethod=utility.getConfProperty("BT_PAYMENT_METHOD_VENMO",storeId);
		String applepayPaymentMethod=utility.getConfProperty("BT_PAYMENT_METHOD_APPLEPAY",storeId);
		String paypalAccessTokenFlag=utility.getConfProperty("BT_PAYPAL_ACCESSTOKEN_ENABLE",storeId);

		// Boolean.valueOf is true only for "true" in any letter case; null or any other text gives
		// false, so a missing setting turns its feature off.
		boolean vaultFlag = Boolean.valueOf(vaultflag);
		boolean useVaultForAuth = Boolean.valueOf(vaultForAuth);
		boolean fromExistCardFlag = Boolean.valueOf(fromExistCard);
		boolean enableAdvancedFraudToolsFlag = Boolean.valueOf(enableAdvancedFraudTools);
		boolean savePaymentFlag = Boolean.valueOf(savePaymentChecked);
		boolean threeDSecureEnableFlag = Boolean.valueOf(threeDSecureEnable);
		boolean skipThreeDSecureResultFlag = Boolean.valueOf(skipThreeDSecureResult);
		boolean sendCustomFieldsFlag = Boolean.valueOf(sendCustomFields);
		boolean ppAccessTokenFlag = Boolean.valueOf(paypalAccessTokenFlag);



		// Stays true unless the PayPal checkout flow with intent "order" is used; in that case the
		// order id is not set on the request and may go into a custom field instead.
		boolean setOrderId=true;
		TransactionRequest request =new TransactionRequest();
		// Order tax and shipping tax are rounded separately and then summed. For example, 7.125
		// becomes 7.12 and 0.875 becomes 0.88, giving a tax amount of 8.00. The shipping charge is
		// sent as its own amount.
		BigDecimal totalTaxAmount= orderAB.getTotalTaxInEntityType();
		BigDecimal shippingChargeAmount= orderAB.getTotalShippingChargeInEntityType();
		BigDecimal shippingTaxAmount= orderAB.getTotalShippingTaxInEntityType();
		totalTaxAmount=totalTaxAmount.setScale(2, BigDecimal.ROUND_HALF_EVEN);
		shippingChargeAmount=shippingChargeAmount.setScale(2, BigDecimal.ROUND_HALF_EVEN);
		shippingTaxAmount=shippingTaxAmount.setScale(2, BigDecimal.ROUND_HALF_EVEN);
		request.taxAmount(totalTaxAmount.add(shippingTaxAmount))
		.shippingAmount(shippingChargeAmount);
		// A fixed channel string is sent with every request.
		request=request.channel("IBM_WCS9_2018");
		// The descriptor name, phone and URL come straight from configuration; done() returns to
		// the transaction request.
		request = request.descriptor().name(descriptorName).phone(descriptorPhone).url(descriptorUrl).done();


		// This may call the gateway and may throw ECApplicationException, which ends the build.
		request = addCustomerDetails(request,storeId,requestObj.getUserId());
		/* Advanced Fraud tools start */
		if (enableAdvancedFraudToolsFlag) {
			// Device session and fraud merchant ids are read from the storefront data only when
			// advanced fraud tools are enabled for the store.
			String deviceSessionId=data.getString("deviceSessionId");
			String fraudMerchantId=data.getString("fraudMerchantId");
			request =request.deviceSessionId(deviceSessionId).fraudMerchantId(fraudMerchantId);
		}
		/* Advanced Fraud tools end */

		String reqPaymentNonce=paymentMethodNonce;
		// With 3D Secure on, the 3D Secure nonce replaces the plain nonce. Only the credit card
		// branch uses reqPaymentNonce; PayPal and the wallet methods always send the plain nonce.
		if (threeDSecureEnableFlag) {
			reqPaymentNonce=threeDSecureNonce;
		}

		if (LOGGER.isLoggable(Level.FINEST)) {
			LOGGER.logp(Level.FINEST, CLASS_NAME, METHOD_NAME,
					new StringBuilder(" payment_method:: ").append(payment_method)
					.append(" merchantAccountId:: ").append(merchantAccountId)
					.append(" reqAmount:: ").append(reqAmount)
					.append("  orderId").append(orderId)
					.toString());
		}
		// Credit card: if the shopper asked to save the card, or vault-for-auth is on and no saved
		// card is used, the card is charged by nonce and vaulted on success. Otherwise it is not
		// vaulted.
		if (creditcardPaymentMethod.equals(payment_method)) {
			if((savePaymentFlag || (useVaultForAuth && !fromExistCardFlag))){
				request.paymentMethodNonce(reqPaymentNonce);
				request = getRequestObjectForAuthorization(request,requestObj,true,submitForSettlementFlag);
			} else if((!useVaultForAuth && !fromExistCardFlag) ||
					fromExistCardFlag ){
				// A saved card is charged by its token unless 3D Secure is on, in which case the
				// 3D Secure nonce is used even for a saved card.
				if (fromExistCardFlag && !threeDSecureEnableFlag) {
					request.paymentMethodToken(paymentMethodToken);
				} else {

					request.paymentMethodNonce(reqPaymentNonce);
				}
				request = getRequestObjectForAuthorization(request,requestObj,false,submitForSettlementFlag);

			}

		} else if(paypalPaymentMethod.equals(payment_method) || paypalcreditPaymentMethod.equals(payment_method) ){

			// Language id -1 is passed to addOrderItems for catalog description and label lookups.
			Integer langId = new Integer(-1);
			try{
				// addOrderItems returns the request unchanged when the line items cannot be
				// reconciled with the amount. An exception from it is caught here, and the request
				// is built further.
				request=addOrderItems(requestObj.getAmount(),request,orderAB,storeId,langId);
			}catch(Exception e){}

			// Saving a PayPal account always charges the nonce and vaults it on success.
			if(savePaymentFlag) {
			request.paymentMethodNonce(paymentMethodNonce);
			request = getRequestObjectForAuthorization(request,requestObj,true,submitForSettlementFlag);
			} else if((!fromExistCardFlag && !savePaymentFlag)) {
				boolean saveInVault = false;
				if(paypalFlow.equals("vault")){
					request.paymentMethodNonce(paymentMethodNonce);
					List partialSettlementPayments=HCLBrainTreeProcessorHelper.getInstance(storeId).getPartialEnabledSystems(storeId);
					String paymentSystemName = tran.getPayment().getPaymentInstruction().getPaymentSystemName();
					if((!partialSettlementPayments.contains(paymentSystemName)) && useVaultForAuth) {
						saveInVault = true;
					}
				} else {
					if(paypalFlow.equals("checkout")){
						if(paypalCheckoutIntent.equals("order")) {
							request.paymentMethodToken(paymentMethodToken);
							setOrderId=false;
						}else if(paypalCheckoutIntent.equals("authorize")) {
							request.paymentMethodNonce(paymentMethodNonce);
						}
					}
				}
				request = getRequestObjectForAuthorization(request,requestObj,saveInVault,submitForSettlementFlag);
			} else if(fromExistCardFlag) {
				request.paymentMethodToken(paymentMethodToken);
				request = getRequestObjectForAuthorization(request,requestObj,false,submitForSettlementFlag);
			}

		}else if(googlepayPaymentMethod.equals(payment_method) || venmoPaymentMethod.equals(payment_method) || applepayPaymentMethod.equals(payment_method)){
			// Google Pay, Venmo and Apple Pay always send the plain nonce and are vaulted exactly
			// when vault-for-auth is on.
			request.paymentMethodNonce(paymentMethodNonce);
			boolean storeInVaultForMultiDeposit=false;
			if(useVaultForAuth){
				storeInVaultForMultiDeposit=true;
			}
			request = getRequestObjectForAuthorization(request,requestObj,storeInVaultForMultiDeposit,submitForSettlementFlag);
		}

		if(setOrderId) {
			request.orderId(requestObj.getOrderId());
		}

		// When the PayPal access-token setting is true, neither the merchant account id nor any
		// custom field is added.
		if(!ppAccessTokenFlag) {
		request =request.merchantAccountId(merchantAccountId);
		if(sendCustomFieldsFlag) {
			//send plugin default custom fields
			UserRegistryAccessBean userregAB=new UserRegistryAccessBean();
			// Stays "Guest" if the user registry lookup for the order's member throws.
			String userLogonId="Guest";
			try {
				userregAB.setInitKey_userId(orderAB.getMemberId());
				userLogonId=userregAB.getLogonId();
			}catch(Exception e) {}
			// The custom field names come from configuration, so the same code can fill whatever
			// fields the Braintree account defines.
			String customFieldUserLogonId=utility.getConfProperty("BrainTree_Custom_Field_USERLOGONID", storeId);
			request.customField(customFieldUserLogonId,userLogonId);
			//only send "order ID" custom field value if not sent as part of order ID
			if(!setOrderId) {
				String customFieldUserorderId=utility.getConfProperty("BrainTree_Custom_Field_ORDERID", storeId);
				request.customField(customFieldUserorderId,orderId);
			}
		}
		}
		if (LOGGER.isLoggable(Level.FINEST)) {
			LOGGER.logp(Level.FINEST, CLASS_NAME, METHOD_NAME,
					new StringBuilder(" paymentMethodToken:: ").append(paymentMethodToken)
					.append(" orderId:: ").append(orderId)
					.append(" reqAmount:: ").append(reqAmount)
					.toString());
		}
		if (LoggingHelper.isEntryExitTraceEnabled(LOGGER)) {
			LOGGER.exiting(CLASS_NAME, METHOD_NAME);
		}
		return request;
	}

	/**
	 * Builds an authorization-only request (no settlement). If building throws, the stack trace is
	 * printed and null is returned, so callers must handle a null request.
	 */
	public TransactionRequest getApproveObject(PluginContext con, FinancialTransaction tran, boolean isLive) throws Exception {
		final String METHOD_NAME = "getApproveObject";
		if (LoggingHelper.isEntryExitTraceEnabled(LOGGER)) {
			LOGGER.entering(CLASS_NAME, METHOD_NAME);
		}
		TransactionRequest approveTranRequest = null;
		try {
			approveTranRequest = getTransactionRequestObject(con, tran, isLive, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (LoggingHelper.isEntryExitTraceEnabled(LOGGER)) {
			LOGGER.exiting(CLASS_NAME, METHOD_NAME);
		}
		return approveTranRequest;
	}

	/**
	 * Same as getApproveObject but with submit-for-settlement true, so Braintree authorizes and
	 * settles in one call. On failure it also returns null.
	 */
	public TransactionRequest getApproveAndDepositObject(PluginContext con, FinancialTransaction tran, boolean isLive) throws Exception {
		final String METHOD_NAME = "getApproveAndDepositObject";
		if (LoggingHelper.isEntryExitTraceEnabled(LOGGER)) {
			LOGGER.entering(CLASS_NAME, METHOD_NAME);
		}
		TransactionRequest approveAndDepositTranRequest = null;
		try {
			approveAndDepositTranRequest = getTransactionRequestObject(con, tran, isLive, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (LoggingHelper.isEntryExitTraceEnabled(LOGGER)) {
			LOGGER.exiting(CLASS_NAME, METHOD_NAME);
		}
		return approveAndDepositTranRequest;
	}

	/**
	 * Builds the capture value object from the approved transaction's reference number, the
	 * requested amount and the instruction's running totals. The amount is passed on without
	 * rounding.
	 */
	public HCLBrainTreeRequestObject getDepositObject(PluginContext con, FinancialTransaction tran, boolean isLive) {

		final String METHOD_NAME = "getDepositObject";
		if (LoggingHelper.isEntryExitTraceEnabled(LOGGER)) {
			LOGGER.entering(CLASS_NAME, METHOD_NAME);
		}
		HCLBrainTreeRequestObject requestObj = new HCLBrainTreeRequestObject();
		// The extended data is read through the approve transaction's payment, so the vault token
		// is the one stored when authorizing.
		ExtendedData data = tran.getPayment().getApproveTransaction().getPayment().getPaymentInstruction().getExtendedData();
		BigDecimal totalApprovedAmount=tran.getPayment().getPaymentInstruction().getApprovedAmount();
		BigDecimal totalPaymentAmount=tran.getPayment().getPaymentInstruction().getAmount();
		BigDecimal totalDepositedAmount=tran.getPayment().getPaymentInstruction().getDepositedAmount();
		BigDecimal reqAmount = tran.getRequestedAmount();
		String paymentMethodToken = data.getString("pay_token");
		String orderId = tran.getPayment().getPaymentInstruction().getOrderId();
		OrderAccessBean orderAB = new OrderAccessBean();
		orderAB.setInitKey_orderId(orderId);
		requestObj.setUserId(orderAB.getMemberId());
		requestObj.setAuthorizedTransactionId(tran.getPayment().getApproveTransaction().getReferenceNumber());
		requestObj.setAmount(reqAmount);
		requestObj.setOrderId(orderId);

		requestObj.setApprovedAmount(totalApprovedAmount);
		requestObj.setDepositedAmount(totalDepositedAmount);
		requestObj.setPaymentToken(paymentMethodToken);

		// "Complete" means this deposit finishes the instruction. For example, with an instruction
		// amount of 100, an approved amount of 100 and 60 already deposited, a request of 40 gives
		// Complete because 100 = 60 + 40; a request of 30 gives NotComplete.
		if(totalApprovedAmount.compareTo(totalDepositedAmount.add(tran.getRequestedAmount()))==0 && totalPaymentAmount.compareTo(totalApprovedAmount)==0) {
			requestObj.setShipAsComplete("Complete");
		}else {
			requestObj.setShipAsComplete("NotComplete");
		}

		if (LOGGER.isLoggable(Level.FINEST)) {
			LOGGER.logp(Level.FINEST, CLASS_NAME, METHOD_NAME,
					new StringBuilder("Approvedamount :: ").append(totalApprovedAmount)
					.append(" paymentMethodToken :: ").append(paymentMethodToken)
					.append(" orderId :: ").append(orderId)
					.append(" reqAmount :: ").append(reqAmount)
					.append("  previousDepositeamount :: ").append(totalDepositedAmount)
					.toString());
		}

		if (LoggingHelper.isEntryExitTraceEnabled(LOGGER)) {
			LOGGER.exiting(CLASS_NAME, METHOD_NAME);
		}
		return requestObj;
	}

	/**
	 * A credit whose transaction has no payment is a stand-alone refund for the order, and is
	 * matched against the order's deposits. A credit with a payment is refunded against that
	 * payment's own deposits. totalRefundedAmount is what has already been refunded toward this
	 * credit, and both paths subtract it from the requested amount. Exceptions are rethrown
	 * unchanged.
	 */
	public HCLBrainTreeRequestObject getCreditObject(PluginContext con, FinancialTransaction tran, boolean isLive, BigDecimal totalRefundedAmount) throws ECException, InternalException, EJBException, CreateException {
		final String METHOD_NAME = "getCreditObject";
		if (LoggingHelper.isEntryExitTraceEnabled(LOGGER)) {
			LOGGER.entering(CLASS_NAME, METHOD_NAME);
		}
		HCLBrainTreeRequestObject requestObj = new HCLBrainTreeRequestObject();

		try {
			if(tran.getPayment()==null) { 
				requestObj =getIndependentCreditObject(con, tran, isLive, totalRefundedAmount);
			}else {
				requestObj =getDependentCreditObject(con, tran, isLive, totalRefundedAmount);
			}
		}catch (Exception e) {
			throw e;
		}

		if (LOGGER.isLoggable(Level.FINEST)) {
			LOGGER.logp(Level.FINEST, CLASS_NAME, METHOD_NAME,
					new StringBuilder(" reqAmount:: ").append(requestObj.getAmount())
					.append("  Tran Id:: ").append(requestObj.getTransactionId())
					.toString());
		}
		if (LoggingHelper.isEntryExitTraceEnabled(LOGGER)) {
			LOGGER.exiting(CLASS_NAME, METHOD_NAME);
		}
		return requestObj;
	}

	/**
	 * Finds a deposit to refund from the order's payment instructions. It takes the first
	 * instruction in state 1 that has a positive deposited amount at least as large as the
	 * request. Inside that instruction it checks payments in state 2 with a positive deposit. In
	 * each such payment it looks at transactions of type 1 or 2 that still have an unrefunded
	 * balance, and the first one found is the target. The refund amount is capped by that
	 * transaction's balance. The new refunded total is saved before the value object is returned.
	 */
	public HCLBrainTreeRequestObject getIndependentCreditObject(PluginContext con, FinancialTransaction tran, boolean isLive, BigDecimal totalRefundedAmount) throws ECException {
		final String METHOD_NAME = "getIndependentCreditObject";
		if (LoggingHelper.isEntryExitTraceEnabled(LOGGER)) {
			LOGGER.entering(CLASS_NAME, METHOD_NAME);
		}
		HCLBrainTreeRequestObject refundObject = new HCLBrainTreeRequestObject();
		com.ibm.commerce.payments.plugincontroller.FinancialTransaction finalDepositTransaction = null;
		BigDecimal depositedAmount = BigDecimal.ZERO;
		BigDecimal processingAmount = BigDecimal.ZERO;
		BigDecimal creditedAmount = BigDecimal.ZERO;
		try {
			refundObject.setOrderId(tran.getCredit().getPaymentInstruction().getOrderId());
			PPCListPIsForOrderDataBean piList = new PPCListPIsForOrderDataBean();
			piList.setOrderId(tran.getCredit().getPaymentInstruction().getOrderId());
			piList.setStoreId(tran.getCredit().getPaymentInstruction().getStore());
			DataBeanManager.activate(piList);
			ArrayList list = piList.getPaymentInstructionList();

			for (int i = 0; i < list.size(); i++) {
				PaymentInstruction paymentInstruction = (PaymentInstruction) list.get(i);
				HCLBrainTreeUtility utility = HCLBrainTreeUtility.getInstance(new Integer (tran.getCredit().getPaymentInstruction().getStore())) ;
				if ( paymentInstruction.getState() == 1 && paymentInstruction.getDepositedAmount().doubleValue() > 0&&tran.getRequestedAmount().doubleValue() <=  paymentInstruction.getDepositedAmount().doubleValue() ) {

					PPCListPaymentsForPIDataBean paymentsList = new PPCListPaymentsForPIDataBean();
					paymentsList.setPIId(paymentInstruction.getId());
					DataBeanManager.activate(paymentsList);

					// The loop stops as soon as a target transaction is found; later payments are
					// not examined.
					for (int j=0; j < paymentsList.getListSize() && finalDepositTransaction == null; j++) {
						if (paymentsList.getPaymentListData(j).getState() == 2 ) {
							if(paymentsList.getPaymentListData(j).getDepositedAmount().doubleValue() > 0) {
								System.err.println("paymentsList.getPaymentListData(j).getId() : "+paymentsList.getPaymentListData(j).getId());
								PPCListTransactionsForPaymentDataBean piTransList = new PPCListTransactionsForPaymentDataBean();
								piTransList.setPaymentId(paymentsList.getPaymentListData(j).getId());
								DataBeanManager.activate(piTransList);
								com.ibm.commerce.payments.plugincontroller.FinancialTransaction depositTransaction =null;
								BigDecimal refundedAmount = BigDecimal.ZERO;
								// This is what is still to be refunded for this credit; for
								// example, a request of 50 with 20 already refunded leaves 30.
								BigDecimal remainedRequestedAmount = tran.getRequestedAmount().subtract(totalRefundedAmount);
								PPCPayTranExtendedDataDataBean piTranData = null;
								for(int k=0;k<piTransList.getTransactionsList().size();k++) {
									depositTransaction=piTransList.getTransactionListData(k);

									if(depositTransaction.getTransactionType()==1
											||depositTransaction.getTransactionType() == 2) {
										piTranData = new PPCPayTranExtendedDataDataBean();
										piTranData.setPayTranID(depositTransaction.getId());
										DataBeanManager.activate(piTranData);
										ExtendedData tranExtData = piTranData.getExtData();
										// A transaction with no TOTAL_REFUNDED_AMOUNT has nothing
										// refunded yet and counts as zero.
										if(tranExtData.getBigDecimal("TOTAL_REFUNDED_AMOUNT")!=null) {
											creditedAmount=tranExtData.getBigDecimal("TOTAL_REFUNDED_AMOUNT");
										}else {
											creditedAmount=BigDecimal.ZERO;
										}
										// For example, a transaction that processed 40 with 40
										// refunded is skipped, while one that processed 40 with 10
										// refunded is chosen.
										if((depositTransaction.getProcessedAmount().subtract(creditedAmount)).compareTo(BigDecimal.ZERO)>0){
											finalDepositTransaction = piTransList.getTransactionListData(k);
											break;
										}
									}
								}

								if(finalDepositTransaction!=null) {

									if(creditedAmount!=null) {
										refundedAmount = creditedAmount;
									}
									// For example, processed 40 and refunded 10 leave 30. A
									// remaining request of 35 is capped at 30, while a remaining
									// request of 25 is refunded in full.
									BigDecimal remainingAmount = finalDepositTransaction.getProcessedAmount().subtract(refundedAmount) ;
									if(remainedRequestedAmount.compareTo(remainingAmount) >0) {
										processingAmount = remainingAmount;
									}else {
										processingAmount = remainedRequestedAmount;
									}

									// The stored extended data is loaded again and copied, with
									// the transaction's other fields, into a
									// FinancialTransactionImpl. That object carries the updated
									// total into the persistence calls below.
									piTranData = new PPCPayTranExtendedDataDataBean();
									piTranData.setPayTranID(finalDepositTransaction.getId());
									DataBeanManager.activate(piTranData);
									FinancialTransactionImpl requiredFinalTransaction = new FinancialTransactionImpl(finalDepositTransaction.getId());
									requiredFinalTransaction.setExtendedData(piTranData.getExtData());
									requiredFinalTransaction.setProcessedAmount(finalDepositTransaction.getProcessedAmount());
									requiredFinalTransaction.setReasonCode(finalDepositTransaction.getReasonCode());
									requiredFinalTransaction.setReferenceNumber(finalDepositTransaction.getReferenceNumber());
									requiredFinalTransaction.setResponseCode(finalDepositTransaction.getResponseCode());
									requiredFinalTransaction.setState(finalDepositTransaction.getState());
									requiredFinalTransaction.setTrackingId(finalDepositTransaction.getTrackingId());
									requiredFinalTransaction.setTransactionType(finalDepositTransaction.getTransactionType());

									// Continuing the example, 10 already refunded plus 25 now
									// gives a stored total of 35, so the next refund sees a
									// balance of only 5 on this deposit.
									requiredFinalTransaction.getExtendedData().setBigDecimal("TOTAL_REFUNDED_AMOUNT", refundedAmount.add(processingAmount), false);

									// The stored transaction row and its extended-data collection
									// are merged with the updated object and written back together
									// through the object module facade, and then flushed.
									ObjectModuleFacadeBean omf = (ObjectModuleFacadeBean)SessionBeanHelper.lookupSessionBean(ObjectModuleFacadeBean.class);
									PPCPayTranData ppcPayTranData =omf.getFinancialTransaction(finalDepositTransaction.getId());
									PaymentsDataHelper.updatePPCTransData(ppcPayTranData,requiredFinalTransaction);
									Collection extDataLocalCollection = omf.getExtendedDataforPaymentTransaction(finalDepositTransaction.getId());
									Collection finalColl = PaymentsDataHelper.updatePPCExtendedDataCollection(extDataLocalCollection, requiredFinalTransaction.getExtendedData());
									omf.updatePaymentTransaction(requiredFinalTransaction.getId(), ppcPayTranData, finalColl, null);
									InventoryManagementHelper.flush();

									depositedAmount = finalDepositTransaction.getProcessedAmount();
									refundObject.setTransactionId(finalDepositTransaction.getReferenceNumber());
								}
								// Full means the refund equals the whole amount processed by the
								// chosen deposit; for example, 40 of 40 is Full and 30 of 40 is
								// Partial.
								refundObject.setAmount(processingAmount);
								if (depositedAmount.compareTo(processingAmount) == 0) {
									refundObject.setRefundType("Full");
								}else {
									refundObject.setRefundType("Partial");
								}
							}
						}
					}
					// Only the first instruction that passes the test is processed.
					break;
				}
			}
		} catch (Exception e) {
			// Any failure, including one from the writes above, comes back as ECSystemException
			// with the cause attached.
			throw new ECSystemException(ECMessage._ERR_GENERIC, CLASS_NAME, METHOD_NAME, e);
		}

		if (LoggingHelper.isEntryExitTraceEnabled(LOGGER)) {
			LOGGER.exiting(CLASS_NAME, METHOD_NAME);
		}
		return refundObject;
	}

	/**
	 * Refunds against the credit's own payment. The payment's deposit transactions are checked in
	 * list order, and the first with an unrefunded balance is the target. The refund is capped at
	 * that balance, and the new refunded total is set on the transaction's extended data and then
	 * persisted. If no deposit has a balance left, the returned object has no amount and no
	 * transaction id.
	 */
	public HCLBrainTreeRequestObject getDependentCreditObject(PluginContext con, FinancialTransaction tran, boolean isLive, BigDecimal totalRefundedAmount) throws ECException, InternalException, EJBException, CreateException {
		final String METHOD_NAME = "getDependentCredititObject";

		if (LoggingHelper.isEntryExitTraceEnabled(LOGGER)) {
			LOGGER.entering(CLASS_NAME, METHOD_NAME);
		}

		HCLBrainTreeRequestObject refundObject = new HCLBrainTreeRequestObject();
		BigDecimal depositedAmount = tran.getPayment().getDepositedAmount();
		List<FinancialTransaction> depositedTransactions = tran.getPayment().getDepositTransactions();
		BigDecimal creditedAmount = BigDecimal.ZERO;
		BigDecimal tempRefundAmount = BigDecimal.ZERO;
		// For example, a request of 60 with 0 already refunded toward this credit leaves 60 to
		// place.
		BigDecimal remainedRequestedAmount = tran.getRequestedAmount().subtract(totalRefundedAmount);
		try {
			FinancialTransaction finalDepositTransaction = null;
			for (FinancialTransaction depositTransaction : depositedTransactions) {
				// After the loop, creditedAmount holds the refunded total of the chosen deposit,
				// or of the last one checked if none was chosen.
				tempRefundAmount = depositTransaction.getExtendedData().getBigDecimal("TOTAL_REFUNDED_AMOUNT");
				if(tempRefundAmount!=null) {
					creditedAmount = tempRefundAmount ;
				}else {
					creditedAmount = BigDecimal.ZERO;
				}

				BigDecimal transDepositedAmount = depositTransaction.getProcessedAmount();
				if ((transDepositedAmount.subtract(creditedAmount)).compareTo(BigDecimal.ZERO) > 0) {
					finalDepositTransaction = depositTransaction;
					break;
				}
			}
			String depositTranCurrency = null;
			if (finalDepositTransaction != null) {

				refundObject.setTransactionId(finalDepositTransaction.getReferenceNumber());
				depositTranCurrency = finalDepositTransaction.getPayment().getPaymentInstruction().getCurrency();

				BigDecimal refundedAmount = BigDecimal.ZERO;
				BigDecimal processingAmount = BigDecimal.ZERO;
				tempRefundAmount = finalDepositTransaction.getExtendedData().getBigDecimal("TOTAL_REFUNDED_AMOUNT");
				if(tempRefundAmount!=null) {
					refundedAmount = tempRefundAmount;
				}
				// For example, a deposit of 100 with 30 refunded leaves 70, so a remaining request
				// of 60 is refunded in full and one of 80 is capped at 70.
				BigDecimal remainingAmount = finalDepositTransaction.getProcessedAmount().subtract(refundedAmount) ;
				if(remainedRequestedAmount.compareTo(remainingAmount) >0) {
					processingAmount = remainingAmount;
				}else {
					processingAmount = remainedRequestedAmount;
				}

				// The in-memory transaction is updated directly, so the payment objects held by
				// the caller already show the new total before it is persisted.
				finalDepositTransaction.getExtendedData().setBigDecimal("TOTAL_REFUNDED_AMOUNT", refundedAmount.add(processingAmount), false);

				ObjectModuleFacadeBean omf = (ObjectModuleFacadeBean)SessionBeanHelper.lookupSessionBean(ObjectModuleFacadeBean.class);
				PPCPayTranData ppcPayTranData =omf.getFinancialTransaction(finalDepositTransaction.getId());
				PaymentsDataHelper.updatePPCTransData(ppcPayTranData,finalDepositTransaction);
				Collection extDataLocalCollection = omf.getExtendedDataforPaymentTransaction(finalDepositTransaction.getId());
				Collection finalColl = PaymentsDataHelper.updatePPCExtendedDataCollection(extDataLocalCollection, finalDepositTransaction.getExtendedData());
				omf.updatePaymentTransaction(finalDepositTransaction.getId(), ppcPayTranData, finalColl, null);
				InventoryManagementHelper.flush();


				refundObject.setAmount(processingAmount);

				// Full only when the payment's deposited amount, less what the chosen deposit had
				// already refunded, equals the requested amount. For example, a deposit of 100
				// with 0 refunded and a request of 100 is Full; a request of 60 is Partial.
				if (depositedAmount.subtract(creditedAmount).compareTo(tran.getRequestedAmount()) == 0) {
					refundObject.setRefundType("Full");
				} else {
					refundObject.setRefundType("Partial");
				}
			}
		} catch (Exception e) {
			throw new ECSystemException(ECMessage._ERR_GENERIC, CLASS_NAME, METHOD_NAME, e);
		}
		if (LoggingHelper.isEntryExitTraceEnabled(LOGGER)) {
			LOGGER.exiting(CLASS_NAME, METHOD_NAME);
		}
		return refundObject;
	}

	/**
	 * Builds a reversal object for voiding an authorization: the requested amount plus the
	 * reference number of the payment's approve transaction.
	 */
	public HCLBrainTreeRequestObject getReverseAprrovalObject(PluginContext con, FinancialTransaction tran, boolean isLive) {
		final String METHOD_NAME = "getReverseAprrovalObject";
		if (LoggingHelper.isEntryExitTraceEnabled(LOGGER)) {
			LOGGER.entering(CLASS_NAME, METHOD_NAME);
		}
		HCLBrainTreeRequestObject requestObj = new HCLBrainTreeRequestObject();
		requestObj.setAmount(tran.getRequestedAmount());
		requestObj.setTransactionId(tran.getPayment().getApproveTransaction().getReferenceNumber());
		if (LoggingHelper.isEntryExitTraceEnabled(LOGGER)) {
			LOGGER.exiting(CLASS_NAME, METHOD_NAME);
		}
		return requestObj;
	}

	/**
	 * Copies six entries from the map by fixed keys; a missing key leaves the matching field null.
	 * The keys mix styles ("pay_nonce" next to "payType"), so callers must use these exact
	 * spellings.
	 */
	public HCLBrainTreeCreditCardRequestObject getCreditCardDetailsObject(HashMap<String, String> creditCardDetailsMap) {
		final String METHOD_NAME = "getCreditCardDetailsObject";
		if (LoggingHelper.isEntryExitTraceEnabled(LOGGER)) {
			LOGGER.entering(CLASS_NAME, METHOD_NAME);

		}
		HCLBrainTreeCreditCardRequestObject ccReqObj = new HCLBrainTreeCreditCardRequestObject();
		ccReqObj.setStoreId(creditCardDetailsMap.get("storeId"));
		ccReqObj.setUserId(creditCardDetailsMap.get("userId"));
		ccReqObj.setPayNonce(creditCardDetailsMap.get("pay_nonce"));
		ccReqObj.setPayType(creditCardDetailsMap.get("payType"));
		ccReqObj.setPayMethodId(creditCardDetailsMap.get("paymentMethodId"));
		ccReqObj.setOrderId(creditCardDetailsMap.get("orderId"));
		if (LoggingHelper.isEntryExitTraceEnabled(LOGGER)) {
			LOGGER.exiting(CLASS_NAME, METHOD_NAME);
		}
		return ccReqObj;
	}

	/**
	 * Unlike the approval reversal, this uses the reference number of the transaction itself, not
	 * of an approve transaction.
	 */
	public HCLBrainTreeRequestObject getReverseCreditObject(PluginContext con, FinancialTransaction tran, boolean isLive) {
		final String METHOD_NAME = "getReverseAprrovalObject";
		if (LoggingHelper.isEntryExitTraceEnabled(LOGGER)) {
			LOGGER.entering(CLASS_NAME, METHOD_NAME);
		}

		HCLBrainTreeRequestObject requestObj = new HCLBrainTreeRequestObject();
		requestObj.setAmount(tran.getRequestedAmount());
		requestObj.setTransactionId(tran.getReferenceNumber());

		if (LOGGER.isLoggable(Level.FINEST)) {
			LOGGER.logp(Level.FINEST, CLASS_NAME, METHOD_NAME,
					new StringBuilder(" reqAmount:: ").append(requestObj.getAmount())
					.append("  Tran Id:: ").append(requestObj.getTransactionId())
					.toString());
		}

		if (LoggingHelper.isEntryExitTraceEnabled(LOGGER)) {
			LOGGER.exiting(CLASS_NAME, METHOD_NAME);
		}
		return requestObj;
	}

	/**
	 * Builds line items for products, item discounts, shipping discounts and other payments. They
	 * are attached to the request only when they reconcile exactly with amt. The request is
	 * returned unchanged when amt exceeds the order total, when net merchandise is zero or less,
	 * or when other payments cover all the merchandise.
	 */
	public TransactionRequest addOrderItems(BigDecimal amt, TransactionRequest requestObj, OrderAccessBean abOrder, Integer storeId, Integer langId) throws Exception {
		final String METHOD_NAME = "addOrderItems";
		LOGGER.entering(CLASS_NAME, METHOD_NAME);
		boolean clearAllItems = false;
		
		HCLBrainTreeUtility.getInstance(abOrder.getStoreEntityIdInEntityType()).getTotalAmount(abOrder);

		BigDecimal otherpayments =BigDecimal.ZERO;
		// When this payment covers only part of the order, the rest is treated as other payments;
		// for example, an order total of 120 with an amount of 100 gives 20.
		if(amt.compareTo(HCLBrainTreeUtility.getInstance(abOrder.getStoreEntityIdInEntityType()).getTotalAmount(abOrder))<0) {
			otherpayments = (HCLBrainTreeUtility.getInstance(abOrder.getStoreEntityIdInEntityType()).getTotalAmount(abOrder)).subtract(amt);
		} else if (amt.compareTo(HCLBrainTreeUtility.getInstance(abOrder.getStoreEntityIdInEntityType()).getTotalAmount(abOrder))>0) {
			return requestObj;
		}

		//Shipping discount of the order
		BigDecimal dShippingDiscount = abOrder.getTotalAdjustmentByCalculationUsageId(new Integer(-7));			
		//Total discount of order, includes item discount and shipping discount
		BigDecimal dTotalDiscount = abOrder.getTotalAdjustmentInEntityType();
		//Shipping charges
		BigDecimal shippingCharge = abOrder.getTotalShippingChargeInEntityType();
		//shipping tax not using yet
		BigDecimal shippingTax = abOrder.getTotalShippingTaxInEntityType();
		//Calculate item level discount
		BigDecimal itemDiscount =dTotalDiscount.subtract(dShippingDiscount);

		// Discount adjustments are negative, so the product price plus the total adjustment is the
		// net merchandise value; for example, 100 + (-10) = 90.
		BigDecimal totalProductPrice= abOrder.getTotalProductPriceInEntityType();
		BigDecimal totalTax= abOrder.getTotalTaxInEntityType();

		if(totalProductPrice.add(dTotalDiscount).compareTo(BigDecimal.ZERO) <= 0) {
			return requestObj;
		}

		// If other payments would absorb all the net merchandise, no line items are sent.
		if(otherpayments.compareTo(totalProductPrice.add(dTotalDiscount)) >= 0) {
			return requestObj;
		}


		//order items
		OrderItemAccessBean[] abOrderItem = abOrder.getOrderItems();
		// Becomes true once the order has at least one item; the discount lines are added only
		// then.
		boolean containsItems = false;

		List<HCLPayPalLineItemObject> itemsAdded = new ArrayList<HCLPayPalLineItemObject> ();
		//adding order line items
		for(int i=0; i<abOrderItem.length; i++)
		{

			containsItems = true;
			CatalogEntryAccessBean abCatalogEntry = abOrderItem[i].getCatalogEntry();
			CatalogEntryDescriptionAccessBean abCatalogEntryDescription = abCatalogEntry.getDescription(langId, storeId);

			HCLPayPalLineItemObject itemObject = new HCLPayPalLineItemObject();

			itemObject.setName(abCatalogEntryDescription.getName());
			//product code is the part number
			itemObject.setProductCode(abOrderItem[i].getPartNumber());

			// intValue truncates the quantity, so 2.5 becomes 2.
			BigDecimal qty = new BigDecimal(((abOrderItem[i].getQuantityInEntityType()).intValue()));
			itemObject.setQuantity(qty);				
			itemObject.setTotalAmount((abOrderItem[i].getTotalProductInEntityType()));
			itemObject.setUnitAmount((abOrderItem[i].getPriceInEntityType()));
			// Each item's tax line includes its shipping tax, matching the tax amount sent on the
			// request.
			itemObject.setTaxAmount((abOrderItem[i].getTaxAmountInEntityType().add(abOrderItem[i].getShippingTaxAmountInEntityType())));
			itemsAdded.add(itemObject);
		}
		//Discounts are added as seperate item.
		HCLBrainTreeProcessorHelper helper = HCLBrainTreeProcessorHelper.getInstance(storeId);
		//adding discount line item
		if(containsItems  && itemDiscount != null && itemDiscount.compareTo(BigDecimal.ZERO) < 0) {
			//add discount as an item if present at order line item level
			HCLPayPalLineItemObject itemObject = new HCLPayPalLineItemObject();
			// The item discount is the total adjustment minus the shipping discount, for example
			// -15 - (-5) = -10. It is sent as a positive 10 marked with product code "coupon",
			// which later makes it a credit line.
			itemObject.setProductCode("coupon");
			itemObject.setName(helper.getPayPalDetailValue("Discount", storeId, langId));
			itemObject.setCommodityCode(helper.getPayPalDetailValue("Discount", storeId, langId));
			itemObject.setQuantity(BigDecimal.ONE);
			itemObject.setTaxAmount(BigDecimal.ZERO);
			BigDecimal discountAmount = itemDiscount.multiply(new BigDecimal(-1));
			itemObject.setTotalAmount(discountAmount);
			itemObject.setUnitAmount(discountAmount);
			itemObject.setLineType("Discount");
			itemsAdded.add(itemObject);
		}

		//adding Shipping discount line item
		if(containsItems && dShippingDiscount != null && dShippingDiscount.compareTo(BigDecimal.ZERO) < 0) {
			// The shipping discount is also sent negated and marked "coupon", so it reduces the
			// item total like the item discount.
			HCLPayPalLineItemObject itemObject = new HCLPayPalLineItemObject();
			itemObject.setProductCode("coupon");
			itemObject.setName("Shipping Discount");
			itemObject.setLineNumber("Shipping Discount");
			itemObject.setQuantity(BigDecimal.ONE);
			itemObject.setTaxAmount(BigDecimal.ZERO);
			itemObject.setTotalAmount(dShippingDiscount.multiply(new BigDecimal(-1)));
			itemObject.setUnitAmount(dShippingDiscount.multiply(new BigDecimal(-1)));
			itemObject.setLineType("Shipping Discount");
			itemsAdded.add(itemObject);
		}

		if(otherpayments.compareTo(BigDecimal.ZERO) != 0) {
			// The other-payments amount is already positive and is added as a coupon line, so it
			// is subtracted from the item total.
			HCLPayPalLineItemObject itemObject = new HCLPayPalLineItemObject();
			itemObject.setProductCode("coupon");
			itemObject.setName(helper.getPayPalDetailValue("Other_Payments", storeId, langId));
			itemObject.setLineNumber(helper.getPayPalDetailValue("Other_Payments", storeId, langId));
			itemObject.setQuantity(BigDecimal.ONE);
			itemObject.setTaxAmount(BigDecimal.ZERO);
			itemObject.setTotalAmount(otherpayments);
			itemObject.setUnitAmount(otherpayments);
			itemObject.setLineType("Other Payments");
			itemsAdded.add(itemObject);
		}

		
		// Coupon lines subtract their total; other lines add unit price times integer quantity.
		// For example, items of 2 x 30 and 1 x 40, a 10 discount and 20 of other payments give 100
		// - 10 - 20 = 70.
		BigDecimal itemTotal = BigDecimal.ZERO;
		for(HCLPayPalLineItemObject item:itemsAdded){
			if("coupon".equals(item.getProductCode())){
				itemTotal=itemTotal.add(item.getTotalAmount().multiply(new BigDecimal(-1)));
			}else{
				itemTotal=itemTotal.add(item.getUnitAmount().multiply(new BigDecimal(item.getQuantity().intValue())));
			}
		}
		//line items are only sent when they add up to the requested amount
		if((itemTotal.add(abOrder.getTotalTaxInEntityType().add(abOrder.getTotalShippingTaxInEntityType()).add(shippingCharge))).compareTo(amt) != 0){
			// Continuing the example, 70 plus order tax 8, shipping tax 0 and shipping 5 is 83. An
			// amount other than 83 means no line items are attached at all. The check uses
			// unrounded order amounts.
			clearAllItems = true;
		}
		if(!clearAllItems) {
			BigDecimal totalTaxAmount= abOrder.getTotalTaxInEntityType();
			BigDecimal shippingChargeAmount= abOrder.getTotalShippingChargeInEntityType();
			BigDecimal shippingTaxAmount= abOrder.getTotalShippingTaxInEntityType();
			totalTaxAmount=totalTaxAmount.setScale(2, BigDecimal.ROUND_HALF_EVEN);
			shippingChargeAmount=shippingChargeAmount.setScale(2, BigDecimal.ROUND_HALF_EVEN);
			shippingTaxAmount=shippingTaxAmount.setScale(2, BigDecimal.ROUND_HALF_EVEN);
			// The tax and shipping amounts are set again with the same rounding as in
			// getTransactionRequestObject, so they match the line items.
			requestObj.taxAmount(totalTaxAmount.add(shippingTaxAmount))
			.shippingAmount(shippingChargeAmount);
			for(HCLPayPalLineItemObject item:itemsAdded){
				TransactionLineItemRequest itemObject = requestObj.lineItem();
				itemObject.name(item.getName());
				// Coupon lines go to Braintree as CREDIT and all others as DEBIT, which lets
				// Braintree subtract discounts and other payments.
				if(item.getProductCode().equals("coupon")){
					itemObject.kind(TransactionLineItem.Kind.CREDIT);
					}else{
						itemObject.kind(TransactionLineItem.Kind.DEBIT);
					}
				itemObject.productCode(item.getProductCode());
				itemObject.quantity(item.getQuantity());
				BigDecimal totalAmount = item.getTotalAmount();
				BigDecimal unitAmount = item.getUnitAmount();
				BigDecimal taxAmount = item.getTaxAmount();
				// Each line amount is rounded to cents with HALF_EVEN before it is sent.
				totalAmount=totalAmount.setScale(2, BigDecimal.ROUND_HALF_EVEN);
				unitAmount=unitAmount.setScale(2, BigDecimal.ROUND_HALF_EVEN);
				taxAmount=taxAmount.setScale(2, BigDecimal.ROUND_HALF_EVEN);
				itemObject.totalAmount(totalAmount);
				itemObject.unitAmount(unitAmount);				
				itemObject.taxAmount(taxAmount);
				// done() closes this line item and returns to the parent request, so the next
				// lineItem() call starts a new line.
				itemObject.done();
			}
		}
		LOGGER.exiting(CLASS_NAME, METHOD_NAME);
		return requestObj;
	}
}
