// Stand-in for the commerce server's payment controller PaymentInstruction (a host program, not rebuilt here): a stored payment instruction; its approved and deposited amounts are summed from its payments in HostData.
package com.ibm.commerce.payments.plugincontroller;

import com.ibm.commerce.host.HostData;
import com.ibm.commerce.payments.plugin.ExtendedData;
import com.ibm.commerce.payments.plugin.Payment;

import java.math.BigDecimal;

public class PaymentInstruction implements com.ibm.commerce.payments.plugin.PaymentInstruction {
	public String id;
	/** 1 once it is in use */
	public int state = 1;
	public String store;
	public String orderId;
	public String paymentSystemName;
	public String paymentMethod;
	public String currency;
	public BigDecimal amount;
	public ExtendedData extendedData = new ExtendedData();

	public PaymentInstruction(String id, String store, String orderId, BigDecimal amount) {
		this.id = id;
		this.store = store;
		this.orderId = orderId;
		this.amount = amount;
	}

	public String getId() {
		return id;
	}

	public int getState() {
		return state;
	}

	public String getStore() {
		return store;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getPaymentSystemName() {
		return paymentSystemName;
	}

	public String getPaymentMethod() {
		return paymentMethod;
	}

	public String getCurrency() {
		return currency;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public ExtendedData getExtendedData() {
		return extendedData;
	}

	public BigDecimal getApprovedAmount() {
		BigDecimal approved = BigDecimal.ZERO;
		for (Payment payment : HostData.PAYMENTS) {
			if (payment.getPaymentInstruction() == this && payment.getApproveTransaction() != null
					&& payment.getApproveTransaction().getProcessedAmount() != null) {
				approved = approved.add(payment.getApproveTransaction().getProcessedAmount());
			}
		}
		return approved;
	}

	public BigDecimal getDepositedAmount() {
		BigDecimal deposited = BigDecimal.ZERO;
		for (Payment payment : HostData.PAYMENTS) {
			if (payment.getPaymentInstruction() == this) {
				deposited = deposited.add(payment.getDepositedAmount());
			}
		}
		return deposited;
	}
}
