// Stand-in for the Braintree Java SDK and its gateway (not served here): one reason a request was refused.
package com.braintreegateway;

public class ValidationError {
	private final String code;
	private final String attribute;
	private final String message;

	ValidationError(String code, String attribute, String message) {
		this.code = code;
		this.attribute = attribute;
		this.message = message;
	}

	public String getCode() {
		return code;
	}

	public String getAttribute() {
		return attribute;
	}

	public String getMessage() {
		return message;
	}
}
