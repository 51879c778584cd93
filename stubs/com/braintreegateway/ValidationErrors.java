// Stand-in for the Braintree Java SDK and its gateway (not served here): the reasons a request was refused.
package com.braintreegateway;

import java.util.ArrayList;
import java.util.List;

public class ValidationErrors {
	private final List<ValidationError> errors = new ArrayList<>();

	void add(String code, String attribute, String message) {
		errors.add(new ValidationError(code, attribute, message));
	}

	boolean isEmpty() {
		return errors.isEmpty();
	}

	public List<ValidationError> getAllDeepValidationErrors() {
		return errors;
	}
}
