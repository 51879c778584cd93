// Stand-in for the commerce server's EDPPaymentInstruction (a host program, not rebuilt here): an order's payment instruction as the order sees it.
package com.ibm.commerce.edp.api;

import java.math.BigDecimal;

public class EDPPaymentInstruction {
	private final String paymentMethod;
	private final BigDecimal amount;

	public EDPPaymentInstruction(String paymentMethod, BigDecimal amount) {
		this.paymentMethod = paymentMethod;
		this.amount = amount;
	}

	public String getPaymentMethod() {
		return paymentMethod;
	}

	public BigDecimal getAmount() {
		return amount;
	}
}
