// Stand-in for the Braintree Java SDK and its gateway (not served here): a card, vaulted or as a transaction paid with it.
package com.braintreegateway;

public class CreditCard extends PaymentMethod {
	private final String cardType;
	private final String maskedNumber;
	private final String expirationDate;

	CreditCard(String token, String customerId, Nonce card) {
		super(token, customerId);
		this.cardType = card.cardType;
		this.maskedNumber = card.number.substring(0, 6) + "******" + card.number.substring(card.number.length() - 4);
		this.expirationDate = card.expirationDate;
	}

	public String getCardType() {
		return cardType;
	}

	public String getMaskedNumber() {
		return maskedNumber;
	}

	public String getExpirationDate() {
		return expirationDate;
	}
}
