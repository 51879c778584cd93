/*
 * Serves as the common base of the authorization, capture, void and refund results, which add no
 * fields of their own. A refund whose amount is zero makes a credit stop asking for more refunds,
 * as a test shows.
 */
package com.hcl.commerce.payments.braintree.valueobjects;

import java.math.BigDecimal;

/**
 * The result of one gateway transaction: its id, amount, status and the vaulted payment token.
 */
public class HCLBrainTreeResponseObject {
	private String transactionId;
	private BigDecimal amount;
	private String status;
	/**
	 * Set when the transaction also vaulted a payment method.
	 */
	private String paymentToken;

	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPaymentToken() {
		return paymentToken;
	}

	public void setPaymentToken(String paymentToken) {
		this.paymentToken = paymentToken;
	}
}
