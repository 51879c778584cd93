// Stand-in for the Braintree Java SDK and its gateway (not served here): the amount and order id of a refund.
package com.braintreegateway;

import java.math.BigDecimal;

public class TransactionRefundRequest {
	String orderId;
	BigDecimal amount;

	public TransactionRefundRequest orderId(String value) {
		orderId = value;
		return this;
	}

	public TransactionRefundRequest amount(BigDecimal value) {
		amount = value;
		return this;
	}
}
