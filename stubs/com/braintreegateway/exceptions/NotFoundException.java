// Stand-in for the Braintree Java SDK and its gateway (not served here): thrown when a customer, payment method or transaction is unknown.
package com.braintreegateway.exceptions;

public class NotFoundException extends RuntimeException {
	public NotFoundException(String message) {
		super(message);
	}
}
