// Stand-in for the Braintree Java SDK and its gateway (not served here): a nonce to vault under an existing customer.
package com.braintreegateway;

public class PaymentMethodRequest {
	String customerId, paymentMethodNonce;
	final NestedRequest.Options<PaymentMethodRequest> options = new NestedRequest.Options<>(this);

	public PaymentMethodRequest customerId(String value) {
		customerId = value;
		return this;
	}

	public PaymentMethodRequest paymentMethodNonce(String value) {
		paymentMethodNonce = value;
		return this;
	}

	public NestedRequest.Options<PaymentMethodRequest> options() {
		return options;
	}
}
