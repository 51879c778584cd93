/*
 * Wraps one or more service errors in a plugin exception whose message key comes from the first
 * error's code, keeping the whole array.
 */
package com.hcl.commerce.payments.braintree.services;

import com.ibm.commerce.payments.plugin.PluginException;

public class BrainTreeServiceErrorException extends PluginException {
	private BrainTreeServiceError[] error;

	public BrainTreeServiceErrorException(BrainTreeServiceError[] error) {
		super();
		// Only element 0 sets the key, so code E1 gives BRAINTREE_ERROR_E1; a null or empty array
		// fails here.
		super.setMessageKey("BRAINTREE_ERROR_"+error[0].getErrorCode());
		this.error = error;
	}

	/**
	 * @return the error
	 */
	public BrainTreeServiceError[] getError() {
		return error;
	}
	
	/**
	 * @param errorIndex  index
	 * @return BrainTreeServiceError for this index
	 */
	public BrainTreeServiceError getError(int errorIndex) {
		return error[errorIndex];
	}	
}
