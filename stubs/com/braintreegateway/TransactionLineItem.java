// Stand-in for the Braintree Java SDK and its gateway (not served here): a line item's kind.
package com.braintreegateway;

public class TransactionLineItem {
	public enum Kind {
		DEBIT, CREDIT
	}
}
