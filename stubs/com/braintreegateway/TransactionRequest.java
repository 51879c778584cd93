// Stand-in for the Braintree Java SDK and its gateway (not served here): a sale, or the amount and order id of a settlement.
package com.braintreegateway;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TransactionRequest {
	BigDecimal amount, taxAmount, shippingAmount;
	String channel, orderId, merchantAccountId, customerId, paymentMethodNonce, paymentMethodToken, deviceSessionId,
			fraudMerchantId;
	final Map<String, String> customFields = new LinkedHashMap<>();
	final List<TransactionLineItemRequest> lineItems = new ArrayList<>();
	NestedRequest.Address<TransactionRequest> billingAddress;
	NestedRequest.Descriptor<TransactionRequest> descriptor;
	NestedRequest.Options<TransactionRequest> options = new NestedRequest.Options<>(this);
	CustomerRequest customer;

	public TransactionRequest amount(BigDecimal value) {
		amount = value;
		return this;
	}

	public TransactionRequest taxAmount(BigDecimal value) {
		taxAmount = value;
		return this;
	}

	public TransactionRequest shippingAmount(BigDecimal value) {
		shippingAmount = value;
		return this;
	}

	public TransactionRequest channel(String value) {
		channel = value;
		return this;
	}

	public TransactionRequest orderId(String value) {
		orderId = value;
		return this;
	}

	public TransactionRequest merchantAccountId(String value) {
		merchantAccountId = value;
		return this;
	}

	public TransactionRequest customerId(String value) {
		customerId = value;
		return this;
	}

	public TransactionRequest paymentMethodNonce(String value) {
		paymentMethodNonce = value;
		return this;
	}

	public TransactionRequest paymentMethodToken(String value) {
		paymentMethodToken = value;
		return this;
	}

	public TransactionRequest deviceSessionId(String value) {
		deviceSessionId = value;
		return this;
	}

	public TransactionRequest fraudMerchantId(String value) {
		fraudMerchantId = value;
		return this;
	}

	public TransactionRequest customField(String name, String value) {
		customFields.put(name, value);
		return this;
	}

	public NestedRequest.Address<TransactionRequest> billingAddress() {
		billingAddress = new NestedRequest.Address<>(this);
		return billingAddress;
	}

	public NestedRequest.Descriptor<TransactionRequest> descriptor() {
		descriptor = new NestedRequest.Descriptor<>(this);
		return descriptor;
	}

	public NestedRequest.Options<TransactionRequest> options() {
		return options;
	}

	public CustomerRequest customer() {
		customer = new CustomerRequest(this);
		return customer;
	}

	public TransactionLineItemRequest lineItem() {
		TransactionLineItemRequest item = new TransactionLineItemRequest(this);
		lineItems.add(item);
		return item;
	}
}
