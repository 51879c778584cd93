// Stand-in for the Braintree Java SDK and its gateway (not served here): a part of a request that done() closes, back to the request it belongs to.
package com.braintreegateway;

public class NestedRequest<P> {
	private final P parent;

	NestedRequest(P parent) {
		this.parent = parent;
	}

	public P done() {
		return parent;
	}

	public static class Address<P> extends NestedRequest<P> {
		String firstName, lastName, streetAddress, extendedAddress, locality, region, postalCode, countryCodeAlpha2;

		Address(P parent) {
			super(parent);
		}

		public Address<P> firstName(String value) {
			firstName = value;
			return this;
		}

		public Address<P> lastName(String value) {
			lastName = value;
			return this;
		}

		public Address<P> streetAddress(String value) {
			streetAddress = value;
			return this;
		}

		public Address<P> extendedAddress(String value) {
			extendedAddress = value;
			return this;
		}

		public Address<P> locality(String value) {
			locality = value;
			return this;
		}

		public Address<P> region(String value) {
			region = value;
			return this;
		}

		public Address<P> postalCode(String value) {
			postalCode = value;
			return this;
		}

		public Address<P> countryCodeAlpha2(String value) {
			countryCodeAlpha2 = value;
			return this;
		}
	}

	public static class Descriptor<P> extends NestedRequest<P> {
		String name, phone, url;

		Descriptor(P parent) {
			super(parent);
		}

		public Descriptor<P> name(String value) {
			name = value;
			return this;
		}

		public Descriptor<P> phone(String value) {
			phone = value;
			return this;
		}

		public Descriptor<P> url(String value) {
			url = value;
			return this;
		}
	}

	public static class Options<P> extends NestedRequest<P> {
		boolean storeInVaultOnSuccess, submitForSettlement, verifyCard;
		PayPalOptions<Options<P>> paypal;

		Options(P parent) {
			super(parent);
		}

		public Options<P> storeInVaultOnSuccess(Boolean value) {
			// A null argument becomes false in this stub, while the SDK keeps a Boolean, so a null
			// there leaves the option out of the request.
			storeInVaultOnSuccess = Boolean.TRUE.equals(value);
			return this;
		}

		public Options<P> submitForSettlement(Boolean value) {
			submitForSettlement = Boolean.TRUE.equals(value);
			return this;
		}

		public Options<P> verifyCard(Boolean value) {
			verifyCard = Boolean.TRUE.equals(value);
			return this;
		}

		public PayPalOptions<Options<P>> paypal() {
			paypal = new PayPalOptions<>(this);
			return paypal;
		}
	}

	public static class PayPalOptions<P> extends NestedRequest<P> {
		String orderId, payeeEmail;

		PayPalOptions(P parent) {
			super(parent);
		}

		public PayPalOptions<P> orderId(String value) {
			orderId = value;
			return this;
		}

		public PayPalOptions<P> payeeEmail(String value) {
			payeeEmail = value;
			return this;
		}
	}
}
