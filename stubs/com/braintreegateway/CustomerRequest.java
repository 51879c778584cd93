// Stand-in for the Braintree Java SDK and its gateway (not served here): a new customer, alone or as part of a sale.
package com.braintreegateway;

public class CustomerRequest extends NestedRequest<TransactionRequest> {
	String id, paymentMethodNonce;
	final NestedRequest.Options<CustomerRequest> options = new NestedRequest.Options<>(this);

	public CustomerRequest() {
		super(null);
	}

	CustomerRequest(TransactionRequest parent) {
		super(parent);
	}

	public CustomerRequest id(String value) {
		id = value;
		return this;
	}

	public CustomerRequest paymentMethodNonce(String value) {
		paymentMethodNonce = value;
		return this;
	}

	public NestedRequest.Options<CustomerRequest> options() {
		return options;
	}
}
