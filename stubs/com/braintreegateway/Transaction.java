// Stand-in for the Braintree Java SDK and its gateway (not served here): a sale or a refund, with what paid for it.
package com.braintreegateway;

import java.math.BigDecimal;

public class Transaction {
	public enum Status {
		/**
		 * Fewer statuses than the SDK's enum, which also has values such as SETTLING,
		 * SETTLEMENT_DECLINED, FAILED and UNRECOGNIZED.
		 */
		AUTHORIZED, SUBMITTED_FOR_SETTLEMENT, SETTLED, VOIDED, PROCESSOR_DECLINED, GATEWAY_REJECTED
	}

	public enum Type {
		SALE, CREDIT
	}

	public enum GatewayRejectionReason {
		/**
		 * Fewer reasons than the SDK's enum, which also has values such as RISK_THRESHOLD and
		 * UNRECOGNIZED.
		 */
		AVS, CVV, AVS_AND_CVV, DUPLICATE, FRAUD, THREE_D_SECURE;

		static GatewayRejectionReason named(String name) {
			for (GatewayRejectionReason reason : values()) {
				if (reason.toString().equals(name)) {
					return reason;
				}
			}
			return null;
		}

		@Override
		public String toString() {
			return name().toLowerCase();
		}
	}

	/** The details of the payment method that paid: its vault token and what the nonce told. */
	public static class Details {
		private final String token;
		private final Nonce source;

		Details(String token, Nonce source) {
			this.token = token;
			this.source = source;
		}

		public String getToken() {
			return token;
		}

		public String getPayerEmail() {
			return source.email;
		}

		public String getVenmoUserId() {
			return source.venmoUserId;
		}

		public String getCardholderName() {
			return source.cardholderName;
		}
	}

	private final String id;
	final Type type;
	Status status;
	BigDecimal amount;
	final String orderId;
	final String merchantAccountId;
	final Customer customer;
	final String token;
	final Nonce source;
	String processorResponseCode;
	String processorResponseText;
	GatewayRejectionReason gatewayRejectionReason;
	/** what refunds took back, or for an authorization what partial settlements took */
	BigDecimal consumed = BigDecimal.ZERO;

	Transaction(String id, Type type, Status status, BigDecimal amount, String orderId, String merchantAccountId,
			Customer customer, String token, Nonce source) {
		this.id = id;
		this.type = type;
		this.status = status;
		this.amount = amount;
		this.orderId = orderId;
		this.merchantAccountId = merchantAccountId;
		this.customer = customer;
		this.token = token;
		this.source = source;
	}

	public String getId() {
		return id;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public Status getStatus() {
		return status;
	}

	public Customer getCustomer() {
		return customer;
	}

	public ThreeDSecureInfo getThreeDSecureInfo() {
		return source.threeDSecureStatus == null ? null : new ThreeDSecureInfo(source.threeDSecureStatus);
	}

	private Details details(String kind) {
		return source.kind.equals(kind) ? new Details(token, source) : null;
	}

	public CreditCard getCreditCard() {
		return source.isCard() ? new CreditCard(token, customer == null ? null : customer.getId(), source) : null;
	}

	public Details getPayPalDetails() {
		return details("paypal");
	}

	public Details getVenmoAccountDetails() {
		return details("venmo");
	}

	public Details getApplePayDetails() {
		return details("applepay");
	}

	public Details getAndroidPayDetails() {
		return details("googlepay");
	}

	public GatewayRejectionReason getGatewayRejectionReason() {
		return gatewayRejectionReason;
	}

	public String getProcessorResponseCode() {
		return processorResponseCode;
	}

	public String getProcessorResponseText() {
		return processorResponseText;
	}

	/** Settlements are never declined by the processor here. */
	public String getProcessorSettlementResponseCode() {
		return null;
	}

	public String getProcessorSettlementResponseText() {
		// Always null in this stub, unlike the SDK, which returns the settlement response text
		// from the gateway's reply.
		return null;
	}
}
