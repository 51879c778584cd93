// Stand-in for the commerce server's payment Credit (a host program, not rebuilt here): money given back on a payment instruction.
package com.ibm.commerce.payments.plugin;

import com.ibm.commerce.payments.plugincontroller.PaymentInstruction;

import java.math.BigDecimal;

public class Credit {
	private final PaymentInstruction paymentInstruction;
	private BigDecimal creditedAmount;

	public Credit(PaymentInstruction paymentInstruction) {
		this.paymentInstruction = paymentInstruction;
	}

	public PaymentInstruction getPaymentInstruction() {
		return paymentInstruction;
	}

	public BigDecimal getCreditedAmount() {
		return creditedAmount;
	}

	public void setCreditedAmount(BigDecimal creditedAmount) {
		this.creditedAmount = creditedAmount;
	}
}
