// Stand-in for the Braintree Java SDK and its gateway (not served here): what a payment method nonce stands for, by the convention in stubs/README.md.
package com.braintreegateway;

import java.util.regex.Pattern;

final class Nonce {
	private static final Pattern CARD = Pattern.compile("[A-Za-z ]+:\\d{12,19}:(0[1-9]|1[0-2])/\\d{4}");
	private static final Pattern CVV = Pattern.compile("\\d{3,4}");

	final String kind;
	String cardType;
	String number;
	String expirationDate;
	String email;
	String venmoUserId;
	String cardholderName;
	String threeDSecureStatus;
	Transaction.GatewayRejectionReason rejectionReason;

	private Nonce(String kind) {
		this.kind = kind;
	}

	boolean isPaymentMethod() {
		return isCard() || kind.equals("paypal") || kind.equals("venmo") || kind.equals("applepay");
	}

	boolean isCard() {
		return kind.equals("card") || kind.equals("googlepay");
	}

	/** The payment method the nonce stands for, or null for a nonce it does not follow. */
	static Nonce parse(String text) {
		if (text == null || text.indexOf(':') < 0) {
			return "declined".equals(text) ? new Nonce("declined") : null;
		}
		String kind = text.substring(0, text.indexOf(':'));
		String rest = text.substring(kind.length() + 1);
		Nonce nonce = new Nonce(kind.equals("3ds") ? "card" : kind);
		if (kind.equals("3ds")) {
			nonce.threeDSecureStatus = rest.substring(0, Math.max(rest.indexOf(':'), 0));
			rest = rest.substring(rest.indexOf(':') + 1);
		}
		if (nonce.isCard()) {
			if (!CARD.matcher(rest).matches() || nonce.threeDSecureStatus != null && nonce.threeDSecureStatus.isEmpty()) {
				return null;
			}
			String[] parts = rest.split(":");
			nonce.cardType = parts[0];
			nonce.number = parts[1];
			nonce.expirationDate = parts[2];
		} else if (kind.equals("paypal") && rest.contains("@")) {
			nonce.email = rest;
		} else if (kind.equals("venmo") && !rest.isEmpty()) {
			nonce.venmoUserId = rest;
		} else if (kind.equals("applepay") && !rest.isEmpty()) {
			nonce.cardholderName = rest;
		} else if (kind.equals("rejected")) {
			nonce.rejectionReason = Transaction.GatewayRejectionReason.named(rest);
			return nonce.rejectionReason == null ? null : nonce;
		} else if (!(kind.equals("cvv") && CVV.matcher(rest).matches())) {
			return null;
		}
		return nonce;
	}
}
