package com.hcl.commerce.payments.braintree.services;

/**
 * One error entry from the gateway: code, the attribute it concerns, and the message text.
 */
public class BrainTreeServiceError {
	private String errorCode, braintreeErrorMsg, attribute;

	public BrainTreeServiceError(String errorCode, String errorAttribute, String braintreeErrorMsg) {
		this.errorCode = errorCode;
		this.attribute = errorAttribute;
		this.braintreeErrorMsg = braintreeErrorMsg;
	}
	
	/**
	 * Shaped as "code - attribute: message", e.g. "91 - amount: Amount is required"; null parts
	 * print as "null".
	 */
	@Override
	public String toString() {
		return errorCode +" - "+ attribute +": "+braintreeErrorMsg;
	}

	/**
	 * @return the errorCode
	 */
	public String getErrorCode() {
		return errorCode;
	}

	/**
	 * @param errorCode  the errorCode to set
	 */
	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * @return the braintreeErrorMsg
	 */
	public String getBraintreeErrorMsg() {
		return braintreeErrorMsg;
	}

	/**
	 * @param braintreeErrorMsg  the braintreeErrorMsg to set
	 */
	public void setBraintreeErrorMsg(String braintreeErrorMsg) {
		this.braintreeErrorMsg = braintreeErrorMsg;
	}

	/**
	 * @return the attribute
	 */
	public String getAttribute() {
		return attribute;
	}

	/**
	 * @param attribute  the attribute to set
	 */
	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

}
