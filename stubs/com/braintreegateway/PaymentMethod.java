// Stand-in for the Braintree Java SDK and its gateway (not served here): a payment method vaulted under a customer.
package com.braintreegateway;

public class PaymentMethod {
	private final String token;
	private final String customerId;

	PaymentMethod(String token, String customerId) {
		this.token = token;
		this.customerId = customerId;
	}

	public String getToken() {
		return token;
	}

	public String getCustomerId() {
		return customerId;
	}
}
