// Stand-in for the Braintree Java SDK and its gateway (not served here): a failed verification of a vaulted card, rejected by the gateway or declined by the processor.
package com.braintreegateway;

public class CreditCardVerification {
	private final Transaction.GatewayRejectionReason gatewayRejectionReason;
	private final String processorResponseCode;

	CreditCardVerification(Transaction.GatewayRejectionReason gatewayRejectionReason, String processorResponseCode) {
		this.gatewayRejectionReason = gatewayRejectionReason;
		this.processorResponseCode = processorResponseCode;
	}

	public Transaction.GatewayRejectionReason getGatewayRejectionReason() {
		return gatewayRejectionReason;
	}

	public String getProcessorResponseCode() {
		return processorResponseCode;
	}
}
