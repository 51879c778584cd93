/*
 * Holds the fields that the request builder copies out of the storefront's details map before a
 * method is vaulted. The tests fill that map under storeId, userId, pay_nonce, paymentMethodId and
 * orderId. Every field is a string, including storeId, which the response object keeps as an
 * Integer.
 */
package com.hcl.commerce.payments.braintree.valueobjects;

/**
 * A request to vault a payment method for a shopper, built from the storefront's details map.
 */
public class HCLBrainTreeCreditCardRequestObject {
	private String storeId;
	private String userId;
	/**
	 * The one-time nonce from the storefront that the vaulting call consumes.
	 */
	private String payNonce;
	private String payType;
	private String payMethodId;
	private String orderId;

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPayNonce() {
		return payNonce;
	}

	public void setPayNonce(String payNonce) {
		this.payNonce = payNonce;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getPayMethodId() {
		return payMethodId;
	}

	public void setPayMethodId(String payMethodId) {
		this.payMethodId = payMethodId;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
}
