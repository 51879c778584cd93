// Stand-in for the Braintree Java SDK and its gateway (not served here): the outcome of a call: its target on success; otherwise the errors, the failed transaction or the failed card verification.
package com.braintreegateway;

public class Result<T> {
	private final T target;
	private final ValidationErrors errors;
	private final Transaction transaction;
	private final CreditCardVerification verification;
	private final String message;

	private Result(T target, ValidationErrors errors, Transaction transaction, CreditCardVerification verification,
			String message) {
		this.target = target;
		this.errors = errors;
		this.transaction = transaction;
		this.verification = verification;
		this.message = message;
	}

	static <T> Result<T> success(T target) {
		return new Result<>(target, null, target instanceof Transaction ? (Transaction) target : null, null, null);
	}

	static <T> Result<T> refused(ValidationErrors errors) {
		ValidationError first = errors.getAllDeepValidationErrors().get(0);
		return new Result<>(null, errors, null, null, first.getMessage());
	}

	static <T> Result<T> failed(Transaction transaction, String message) {
		return new Result<>(null, new ValidationErrors(), transaction, null, message);
	}

	static <T> Result<T> unverified(CreditCardVerification verification) {
		return new Result<>(null, new ValidationErrors(), null, verification,
				"Card verification failed: " + (verification.getGatewayRejectionReason() != null
						? verification.getGatewayRejectionReason() : verification.getProcessorResponseCode()));
	}

	public boolean isSuccess() {
		return target != null;
	}

	public T getTarget() {
		return target;
	}

	public Transaction getTransaction() {
		return transaction;
	}

	public ValidationErrors getErrors() {
		return errors;
	}

	public CreditCardVerification getCreditCardVerification() {
		return verification;
	}

	public String getMessage() {
		return message;
	}
}
