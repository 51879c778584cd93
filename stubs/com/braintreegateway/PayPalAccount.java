// Stand-in for the Braintree Java SDK and its gateway (not served here): a vaulted PayPal account.
package com.braintreegateway;

public class PayPalAccount extends PaymentMethod {
	private final String email;

	PayPalAccount(String token, String customerId, String email) {
		super(token, customerId);
		this.email = email;
	}

	public String getEmail() {
		return email;
	}
}
