/*
 * Carries one vaulted method back from the processor's token generation: owner, store, method id,
 * gateway token and a displayable account. The tests find the account email here for a PayPal
 * method, and a different payToken for each method added to the same member. memberId is a string
 * while the saved-payments entity holds a Long.
 */
package com.hcl.commerce.payments.braintree.valueobjects;

/**
 * A vaulted payment method as it is recorded in the saved payments.
 */
public class HCLBrainTreeCreditCardResponseObject {
	private Integer storeId;
	private String memberId;
	private String paymentMethodId;
	/**
	 * The gateway's token for the vaulted method, the value later sent instead of a nonce.
	 */
	private String payToken;
	private String paymentAccount;
	private String cardType;
	private String expirationDate;

	public Integer getStoreId() {
		return storeId;
	}

	public void setStoreId(Integer storeId) {
		this.storeId = storeId;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getPaymentMethodId() {
		return paymentMethodId;
	}

	public void setPaymentMethodId(String paymentMethodId) {
		this.paymentMethodId = paymentMethodId;
	}

	public String getPayToken() {
		return payToken;
	}

	public void setPayToken(String payToken) {
		this.payToken = payToken;
	}

	public String getPaymentAccount() {
		return paymentAccount;
	}

	public void setPaymentAccount(String paymentAccount) {
		this.paymentAccount = paymentAccount;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(String expirationDate) {
		this.expirationDate = expirationDate;
	}
}
