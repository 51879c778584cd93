// Stand-in for the Braintree Java SDK and its gateway (not served here): a failed verification of a vaulted card.
package com.braintreegateway;

public class CreditCardVerification {
	private final Transaction.GatewayRejectionReason gatewayRejectionReason;

	CreditCardVerification(Transaction.GatewayRejectionReason gatewayRejectionReason) {
		this.gatewayRejectionReason = gatewayRejectionReason;
	}

	public Transaction.GatewayRejectionReason getGatewayRejectionReason() {
		return gatewayRejectionReason;
	}
}
