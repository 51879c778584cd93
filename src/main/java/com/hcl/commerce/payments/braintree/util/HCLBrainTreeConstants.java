/*
 * Holds the shared string names for the Braintree plugin: payment-method type names, keys for
 * values kept in a payment instruction's extended data, billing-address keys, plugin setting
 * names, custom-field names and line-item labels. Nothing is computed; each constant is a
 * compile-time String, so referencing code gets the literal inlined and must be recompiled when a
 * value changes. The response handler stores the payment token under PAY_TOKEN, which shows how
 * these keys address extended data.
 */
package com.hcl.commerce.payments.braintree.util;

/**
 * As an interface, every field is public, static and final, and an implementing class can use the
 * names unqualified.
 */
public interface HCLBrainTreeConstants {

	//BrainTree builder type
	public static final String BRAINTREE_BUILDER_TYPE = "BrainTree";
	
	/**
	 * Values differ from the constant names, for example PAY_PAL holds PayPalAccount and
	 * APPLEPAY_ACCOUNT holds ApplePayCard, so use the constant rather than a spelling of its name.
	 */
	public static final String ANDROID_PAYCARD = "AndroidPayCard";
	public static final String GOOGLE_PAY = "GooglePay";
	public static final String PAY_PAL = "PayPalAccount";
	public static final String PAYPAL_CREDIT = "PayPalCredit";
	public static final String VENMO_ACCOUNT = "VenmoAccount";
	public static final String APPLEPAY_ACCOUNT = "ApplePayCard";
	public static final String CREDIT_CARD = "CreditCard";
	public static final String PAYMENT_METHOD= "payment_method";
	
	public static final String PAY_NONCE= "pay_nonce";
	/**
	 * The approve and deposit response paths write the token under this key only when it is
	 * neither null nor empty, so otherwise any value already stored stays.
	 */
	public static final String PAY_TOKEN = "pay_token";
	public static final String THREEDSECURE_NONCE = "3Dsecure_nonce";
	public static final String SAVE_CARD_FLAG= "save_card";
	
	public static final String PAYMENT_TYPE="pay_type";
	public static final String FROM_VAULT_PAYMENT= "fromSavedPaymentFlag";
	public static final String DEVICE_SESSION_ID = "deviceSessionId";
	public static final String FRAUD_MERCHANT_ID = "fraudMerchantId";
	public static final String PAYPAL_FLOW_CHEKCOUT="checkout";
	public static final String PAYPAL_FLOW_VAULT="vault";
	
	public static final String PAYPAL_INTNET_ORDER = "order";
	public static final String PAYPAL_INTNET_AUTHORIZE = "authorize";
	
	//billTo
	public static final String BILLTO_FIRST_NAME =   "billto_firstname";
	/**
	 * Billing-address keys share the billto_ prefix; the state key is billto_stateprovince, not
	 * billto_state.
	 */
	public static final String BILLTO_LAST_NAME =   "billto_lastname";
	public static final String BILLTO_ADDRESS_LINE_ONE =   "billto_address1";
	public static final String BILLTO_ADDRESS_LINE_TWO =   "billto_address2";
	public static final String BILLTO_CITY =   "billto_city";
	public static final String BILLTO_STATE =   "billto_stateprovince";
	public static final String BILLTO_COUNTRY =   "billto_country";
	public static final String BILLTO_ZIPCODE =   "billto_zipcode";
	
	//paymentInstruction values to read from
	public static final String BRAINTREE_MERCHANT_ID 		   = "BrainTree_Merchant_Id";
	public static final String BRAINTREE_PUBLIC_KEY 		   = "BrainTree_PublicKey";
	public static final String BRAINTREE_PRIVATE_KEY           = "BrainTree_PrivateKey";
	public static final String BRAINTREE_PAYPAL_ACCESSTOKEN_ENABLE = "BT_PAYPAL_ACCESSTOKEN_ENABLE";
	public static final String PAYPAL_ACCESS_TOKEN = "PAYPAL_ACCESS_TOKEN";
	/**
	 * Names here mix the prefixes BrainTree_, BT_ and bare PAYPAL_, so no single prefix search
	 * finds them all.
	 */
	public static final String PARTIALSETTLEMENT_PAYMENTSYSTEM="BT_PARTIALSETTLEMENT_ENABLE";
	public static final String ALLOWED_3DSECURE_RESULT_STATUS="BT_ALLOWED_3DSECURE_RESULT_STATUS";
	public static final String NOT_ALLOWED_3DSECURE_RESULT_STATUS="BT_NOT_ALLOWED_3DSECURE_RESULT_STATUS";
	public static final String VAULT_ENABLE_FLAG="BT_ENABLE_VAULT";
	/**
	 * The constant name and its value, BT_USE_VAULT_FOR_AUTH, do not match, so search settings by
	 * the value.
	 */
	public static final String MULTIPLE_DEPOSIT_ENABLE_FLAG="BT_USE_VAULT_FOR_AUTH";
	public static final String ADVANCED_FRAUD_TOOLS_ENABLE="BT_ADVANCED_FRAUD_TOOLS";
	public static final String THREED_SECURE_ENABLE_FLAG="BT_3D_SECURE_ENABLE";
	public static final String SKIP_THREED_SECURE_RESULT="BT_SKIP_3D_SECURE_RESULT";
	
	public static final String PAYPAL_FLOW="BT_PAYPAL_FLOW";
	public static final String PAYPAL_CHECKOUT_INTENT="BT_PAYPAL_CHECKOUT_INTENT";
	public static final String PAYPAL_CREDIT_ENABLE = "PAYPAL_CREDIT_ENABLE";
	public static final String PAYPAL_ENABLE_IN_CART = "BT_PAYPAL_ENABLE_IN_CART";
	public static final String PAYPAL_BILLING_ADDRESS_ENABLE = "BT_PAYPAL_BILLING_ADDRESS_ENABLE";
	public static final String PAYPAL_PAYEE_EMAIL = "BrainTree_PayPal_Payee_Email";
	public static final String PAYPAL_MERCHANT_NAME = "BrainTree_PayPal_Merchant_Name";
	public static final String PAYPAL_BILLING_AGREEMENT_DESCRIPTION = "BrainTree_PayPal_Billing_Agreement_Description";
	public static final String MERCHANT_ACCOUNT_ID = "BrainTree_Merchant_Account_Id";
	public static final String DESCRIPTOR_NAME = "BrainTree_Descriptor_Name";
	public static final String DESCRIPTOR_PHONE = "BrainTree_Descriptor_Phone";
	public static final String DESCRIPTOR_URL = "BrainTree_Descriptor_Url";
	
	public static final String PAYMENT_ENVIRONMENT = "BrainTree_Payment_Environment";
	
	public static final String GOOGLEPAY_PAYMENT_ENVIRONMENT = "BrainTree_GooglePay_Payment_Environment";
	public static final String GOOGLEPAY_PAYMENT_MERCHANTID = "BrainTree_GooglePay_Payment_MerchantId";
	
	/**
	 * A fixed value, not a key naming where to read one, unlike its neighbours.
	 */
	public static final String CHANNEL = "IBM_WCS9_2018";
	
	// Custom Field name for BrainTree
	
	public static final String CUSTOM_FIELD_KEY_USERID = "BrainTree_Custom_Field_USERLOGONID";
	/**
	 * Both field names share the BrainTree_Custom_Field_ prefix; PLUGIN_DEFAULT_CUSTOMER_FIELDS
	 * does not.
	 */
	public static final String CUSTOM_FIELD_KEY_ORDERID = "BrainTree_Custom_Field_ORDERID";
	public static final String PLUGIN_DEFAULT_CUSTOMER_FIELDS = "SEND_PLUGIN_DEFAULT_CUSTOM_FIELDS";
	
	/**
	 * Each is BT_PAYMENT_METHOD_ followed by the method in upper case.
	 */
	public static final String CREDITCARD_PAYMENT_METHOD = "BT_PAYMENT_METHOD_CREDITCARD";
	public static final String PAYPAL_PAYMENT_METHOD = "BT_PAYMENT_METHOD_PAYPAL";
	public static final String PAYPAL_CREDIT_PAYMENT_METHOD= "BT_PAYMENT_METHOD_PAYPAL_CREDIT";
	public static final String GOOGLEPAY_PAYMENT_METHOD = "BT_PAYMENT_METHOD_GOOGLEPAY";
	public static final String VENMO_PAYMENT_METHOD = "BT_PAYMENT_METHOD_VENMO";
	public static final String APPLEPAY_PAYMENT_METHOD = "BT_PAYMENT_METHOD_APPLEPAY";
	
	public static final String ITEM_COUPON = "coupon";
	public static final String ITEM_PRODUCTNUMBER ="item_#_productSKU";
	/**
	 * These labels hold spaces and capitals, while ITEM_SHIPPINGCHARGE is the lower-case
	 * shipping_and_handling, a different string from ITEM_SHIPPING.
	 */
	public static final String ITEM_SHIPPING_DISCOUNT="Shipping Discount";
	public static final String ITEM_DISCOUNT="Discount";
	public static final String ITEM_OTHER_PAYMENTS="Other Payments";
	public static final String ITEM_SHIPPING="Shipping";
	public static final String ITEM_SHIPPINGCHARGE="shipping_and_handling";
}
