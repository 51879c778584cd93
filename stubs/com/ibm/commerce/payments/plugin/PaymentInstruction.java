// Stand-in for the commerce server's payment PaymentInstruction (a host program, not rebuilt here): how an order is to be paid.
package com.ibm.commerce.payments.plugin;

import java.math.BigDecimal;

public interface PaymentInstruction {
	String getId();

	String getStore();

	String getOrderId();

	String getPaymentSystemName();

	String getCurrency();

	BigDecimal getAmount();

	BigDecimal getApprovedAmount();

	BigDecimal getDepositedAmount();

	ExtendedData getExtendedData();
}
