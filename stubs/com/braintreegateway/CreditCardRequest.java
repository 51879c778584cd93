// Stand-in for the Braintree Java SDK and its gateway (not served here): an update of a vaulted card.
package com.braintreegateway;

public class CreditCardRequest {
	String paymentMethodNonce;
	final NestedRequest.Options<CreditCardRequest> options = new NestedRequest.Options<>(this);

	public CreditCardRequest paymentMethodNonce(String value) {
		paymentMethodNonce = value;
		return this;
	}

	public NestedRequest.Options<CreditCardRequest> options() {
		return options;
	}
}
