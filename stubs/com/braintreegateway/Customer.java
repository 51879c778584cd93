// Stand-in for the Braintree Java SDK and its gateway (not served here): a customer of the merchant with the PayPal accounts vaulted under it.
package com.braintreegateway;

import java.util.ArrayList;
import java.util.List;

public class Customer {
	private final String id;
	final List<PayPalAccount> payPalAccounts = new ArrayList<>();

	Customer(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public List<PayPalAccount> getPayPalAccounts() {
		return payPalAccounts;
	}
}
