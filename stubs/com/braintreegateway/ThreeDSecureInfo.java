// Stand-in for the Braintree Java SDK and its gateway (not served here): the 3-D Secure result of a card payment.
package com.braintreegateway;

public class ThreeDSecureInfo {
	private final String status;

	ThreeDSecureInfo(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}
}
