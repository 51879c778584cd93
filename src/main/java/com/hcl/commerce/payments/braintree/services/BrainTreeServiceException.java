package com.hcl.commerce.payments.braintree.services;

/**
 * An unexpected failure around a gateway call, with the level it is reported at, e.g. "UNEXPECTED".
 */
public class BrainTreeServiceException extends Exception {
	private String level;

	/**
	 * The message becomes getMessage(). The level is kept apart for getLevel().
	 */
	public BrainTreeServiceException(String message, String level) {
		super(message);
		this.level = level;
	}

	/**
	 * @return the level
	 */
	public String getLevel() {
		return level;
	}
}
