// Stand-in for the Braintree Java SDK and its gateway (not served here): one line item of a transaction request.
package com.braintreegateway;

import java.math.BigDecimal;

public class TransactionLineItemRequest extends NestedRequest<TransactionRequest> {
	String name, productCode;
	TransactionLineItem.Kind kind;
	BigDecimal quantity, unitAmount, totalAmount, taxAmount;

	TransactionLineItemRequest(TransactionRequest parent) {
		super(parent);
	}

	public TransactionLineItemRequest name(String value) {
		name = value;
		return this;
	}

	public TransactionLineItemRequest kind(TransactionLineItem.Kind value) {
		kind = value;
		return this;
	}

	public TransactionLineItemRequest productCode(String value) {
		productCode = value;
		return this;
	}

	public TransactionLineItemRequest quantity(BigDecimal value) {
		quantity = value;
		return this;
	}

	public TransactionLineItemRequest unitAmount(BigDecimal value) {
		unitAmount = value;
		return this;
	}

	public TransactionLineItemRequest totalAmount(BigDecimal value) {
		totalAmount = value;
		return this;
	}

	public TransactionLineItemRequest taxAmount(BigDecimal value) {
		taxAmount = value;
		return this;
	}
}
