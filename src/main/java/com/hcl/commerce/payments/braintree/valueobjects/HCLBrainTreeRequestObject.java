/*
 * Collects everything for one gateway call in a single mutable bean: bill-to name and address,
 * either a fresh nonce or a vaulted token, the amount, the order and user, and the ids and amounts
 * of earlier transactions that follow-on calls refer to. No field has a default or a check, so any
 * field the builder does not set reads back as null.
 */
package com.hcl.commerce.payments.braintree.valueobjects;

import java.math.BigDecimal;

/**
 * What the request builder hands the processor for one gateway call: billing details, the nonce or
 * token, amounts and the transaction the call refers to.
 */
public class HCLBrainTreeRequestObject {
	/**
	 * The bill-to fields mirror the billto_ entries of the instruction's extended data.
	 */
	private String firstName;
	private String lastName;
	private String address1;
	private String address2;
	private String city;
	private String state;
	private String country;
	private String postalcode;
	/**
	 * The nonce pays with a new method; the token pays with one already vaulted.
	 */
	private String paymentNonce;
	private String paymentToken;
	/**
	 * The amount asked for in this call, which may be less than the order total when a deposit or
	 * refund is partial.
	 */
	private BigDecimal amount;
	private String orderId;
	private String userId;
	/**
	 * The transaction this call acts on, e.g. the one to capture, void or refund.
	 */
	private String transactionId;
	/**
	 * The authorization that captures and voids refer back to.
	 */
	private String authorizedTransactionId;
	/**
	 * Approved and deposited totals are kept apart, so a later call can tell how much of an
	 * authorization has already been settled.
	 */
	private BigDecimal approvedAmount;
	private BigDecimal depositedAmount;
	/**
	 * A string flag, not a boolean, so its value must be compared as text.
	 */
	private String shipAsComplete;
	/**
	 * Kept as text; the class does not restrict its values.
	 */
	private String refundType;

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getAddress1() {
		return address1;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	public String getAddress2() {
		return address2;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getPostalcode() {
		return postalcode;
	}

	public void setPostalcode(String postalcode) {
		this.postalcode = postalcode;
	}

	public String getPaymentNonce() {
		return paymentNonce;
	}

	public void setPaymentNonce(String paymentNonce) {
		this.paymentNonce = paymentNonce;
	}

	public String getPaymentToken() {
		return paymentToken;
	}

	public void setPaymentToken(String paymentToken) {
		this.paymentToken = paymentToken;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public String getAuthorizedTransactionId() {
		return authorizedTransactionId;
	}

	public void setAuthorizedTransactionId(String authorizedTransactionId) {
		this.authorizedTransactionId = authorizedTransactionId;
	}

	public BigDecimal getApprovedAmount() {
		return approvedAmount;
	}

	public void setApprovedAmount(BigDecimal approvedAmount) {
		this.approvedAmount = approvedAmount;
	}

	public BigDecimal getDepositedAmount() {
		return depositedAmount;
	}

	public void setDepositedAmount(BigDecimal depositedAmount) {
		this.depositedAmount = depositedAmount;
	}

	public String getShipAsComplete() {
		return shipAsComplete;
	}

	public void setShipAsComplete(String shipAsComplete) {
		this.shipAsComplete = shipAsComplete;
	}

	public String getRefundType() {
		return refundType;
	}

	public void setRefundType(String refundType) {
		this.refundType = refundType;
	}
}
