// Stand-in for the Braintree Java SDK and its gateway (not served here): the merchant account a client token is for.
package com.braintreegateway;

public class ClientTokenRequest {
	String merchantAccountId;

	public ClientTokenRequest merchantAccountId(String value) {
		merchantAccountId = value;
		return this;
	}
}
