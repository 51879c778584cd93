// Stand-in for the Braintree Java SDK and its gateway (not served here): the gateway itself, in memory, shared by every BraintreeGateway built for the same merchant; every answer is computed from the requests.
package com.braintreegateway;

import com.braintreegateway.exceptions.NotFoundException;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class BraintreeGateway {
	/**
	 * In this stub every call is answered from this static map of in-memory merchants, while the
	 * Braintree SDK sends each call to Braintree's servers.
	 */
	private static final Map<String, Merchant> MERCHANTS = new HashMap<>();

	/** What the gateway keeps for one merchant. */
	private static final class Merchant {
		final String name;
		final Map<String, Customer> customers = new HashMap<>();
		final Map<String, PaymentMethod> methods = new HashMap<>();
		final Map<String, Nonce> methodSources = new HashMap<>();
		final Map<String, Transaction> transactions = new HashMap<>();
		int sequence;

		Merchant(String name) {
			this.name = name;
		}

		String next(String prefix) {
			return prefix + (++sequence);
		}
	}

	private final Merchant merchant;

	public BraintreeGateway(String accessToken) {
		this(new StringBuilder("access_token:").append(accessToken));
	}

	/**
	 * Here the public and private keys are ignored and the merchant is picked by environment and
	 * merchant id alone. The Braintree SDK sends the keys as its API credentials.
	 */
	public BraintreeGateway(Environment environment, String merchantId, String publicKey, String privateKey) {
		this(new StringBuilder(environment.toString()).append(':').append(merchantId));
	}

	private BraintreeGateway(StringBuilder merchantName) {
		synchronized (MERCHANTS) {
			merchant = MERCHANTS.computeIfAbsent(merchantName.toString(), Merchant::new);
		}
	}

	public TransactionGateway transaction() {
		return new TransactionGateway();
	}

	public CustomerGateway customer() {
		return new CustomerGateway();
	}

	public PaymentMethodGateway paymentMethod() {
		return new PaymentMethodGateway();
	}

	public CreditCardGateway creditCard() {
		return new CreditCardGateway();
	}

	public ClientTokenGateway clientToken() {
		return new ClientTokenGateway();
	}

	private static boolean positive(BigDecimal amount, ValidationErrors errors) {
		if (amount == null || amount.signum() <= 0) {
			errors.add("81502", "amount", "Amount must be greater than zero.");
			return false;
		}
		return true;
	}

	/** The payment method a nonce stands for, or null with the error added. */
	private static Nonce paymentMethod(String nonceText, ValidationErrors errors) {
		Nonce nonce = Nonce.parse(nonceText);
		if (nonce == null || !nonce.isPaymentMethod()) {
			errors.add("91001", "paymentMethodNonce", "Unknown payment method nonce.");
			return null;
		}
		return nonce;
	}

	/** Vaults what the nonce stands for under the customer and returns its new token. */
	private String vault(Nonce nonce, Customer customer) {
		String token = merchant.next("token");
		PaymentMethod method;
		if (nonce.kind.equals("paypal")) {
			PayPalAccount account = new PayPalAccount(token, customer.getId(), nonce.email);
			customer.payPalAccounts.add(account);
			method = account;
		} else if (nonce.isCard()) {
			method = new CreditCard(token, customer.getId(), nonce);
		} else {
			method = new PaymentMethod(token, customer.getId());
		}
		merchant.methods.put(token, method);
		merchant.methodSources.put(token, nonce);
		return token;
	}

	private Customer newCustomer(String id) {
		Customer customer = new Customer(id == null ? merchant.next("customer") : id);
		merchant.customers.put(customer.getId(), customer);
		return customer;
	}

	private Transaction find(String id) {
		Transaction transaction = merchant.transactions.get(id);
		if (transaction == null) {
			throw new NotFoundException("transaction with id '" + id + "' not found");
		}
		return transaction;
	}

	private Transaction record(Transaction transaction) {
		merchant.transactions.put(transaction.getId(), transaction);
		return transaction;
	}

	public class TransactionGateway {

		public Result<Transaction> sale(TransactionRequest request) {
			synchronized (merchant) {
				ValidationErrors errors = new ValidationErrors();
				positive(request.amount, errors);
				String token = request.paymentMethodToken;
				String customerId = request.customerId != null ? request.customerId
						: request.customer == null ? null : request.customer.id;
				Nonce source = null;
				if (request.paymentMethodNonce != null) {
					source = Nonce.parse(request.paymentMethodNonce);
					if (source == null || source.kind.equals("cvv")) {
						errors.add("91001", "paymentMethodNonce", "Unknown payment method nonce.");
					}
					token = null;
				} else if (token != null) {
					source = merchant.methodSources.get(token);
					if (source == null) {
						errors.add("91002", "paymentMethodToken", "Unknown payment method token.");
					} else {
						customerId = merchant.methods.get(token).getCustomerId();
					}
				} else {
					errors.add("91003", "paymentMethod", "A payment method nonce or token is required.");
				}
				if (request.customerId != null && !merchant.customers.containsKey(request.customerId)) {
					errors.add("91009", "customerId", "Customer not found.");
				}
				if (!errors.isEmpty()) {
					return Result.refused(errors);
				}
				if (source.kind.equals("declined") || source.kind.equals("rejected")) {
					boolean declined = source.kind.equals("declined");
					Transaction failed = record(new Transaction(merchant.next("tx"), Transaction.Type.SALE,
							declined ? Transaction.Status.PROCESSOR_DECLINED : Transaction.Status.GATEWAY_REJECTED,
							request.amount, request.orderId, request.merchantAccountId, null, null, source));
					if (declined) {
						failed.processorResponseCode = "2000";
						failed.processorResponseText = "Do Not Honor";
					} else {
						failed.gatewayRejectionReason = source.rejectionReason;
					}
					return Result.failed(failed, declined ? "Do Not Honor" : "Gateway Rejected: " + source.rejectionReason);
				}
				Customer customer = customerId == null ? null : merchant.customers.get(customerId);
				if (token == null && request.options.storeInVaultOnSuccess) {
					customer = customer != null ? customer : newCustomer(customerId);
					token = vault(source, customer);
				} else if (customer == null && customerId != null) {
					customer = new Customer(customerId);
				}
				return Result.success(record(new Transaction(merchant.next("tx"), Transaction.Type.SALE,
						request.options.submitForSettlement ? Transaction.Status.SUBMITTED_FOR_SETTLEMENT
								: Transaction.Status.AUTHORIZED,
						request.amount, request.orderId, request.merchantAccountId, customer, token, source)));
			}
		}

		public Result<Transaction> submitForSettlement(String id, TransactionRequest request) {
			synchronized (merchant) {
				Transaction authorization = find(id);
				ValidationErrors errors = new ValidationErrors();
				BigDecimal open = authorization.amount.subtract(authorization.consumed);
				BigDecimal amount = request.amount == null ? open : request.amount;
				if (!maySettle(authorization, amount, errors)) {
					return Result.refused(errors);
				}
				authorization.amount = amount;
				authorization.consumed = BigDecimal.ZERO;
				authorization.status = Transaction.Status.SUBMITTED_FOR_SETTLEMENT;
				return Result.success(authorization);
			}
		}

		public Result<Transaction> submitForPartialSettlement(String id, BigDecimal amount) {
			synchronized (merchant) {
				Transaction authorization = find(id);
				ValidationErrors errors = new ValidationErrors();
				if (!maySettle(authorization, amount, errors)) {
					return Result.refused(errors);
				}
				authorization.consumed = authorization.consumed.add(amount);
				return Result.success(record(new Transaction(merchant.next("tx"), Transaction.Type.SALE,
						Transaction.Status.SUBMITTED_FOR_SETTLEMENT, amount, authorization.orderId,
						authorization.merchantAccountId, authorization.customer, authorization.token,
						authorization.source)));
			}
		}

		/** Checks a settlement of an authorization: true when it may settle this amount, else errors tell why. */
		private boolean maySettle(Transaction authorization, BigDecimal amount, ValidationErrors errors) {
			if (authorization.status != Transaction.Status.AUTHORIZED) {
				errors.add("91004", "status", "Only an authorized transaction can be submitted for settlement.");
			} else if (positive(amount, errors)
					&& authorization.consumed.add(amount).compareTo(authorization.amount) > 0) {
				errors.add("91005", "amount", "Settlement amount cannot be more than the authorized amount.");
			}
			return errors.isEmpty();
		}

		public Result<Transaction> voidTransaction(String id) {
			synchronized (merchant) {
				Transaction transaction = find(id);
				if (transaction.status != Transaction.Status.AUTHORIZED
						&& transaction.status != Transaction.Status.SUBMITTED_FOR_SETTLEMENT) {
					ValidationErrors errors = new ValidationErrors();
					errors.add("91006", "status", "Only an authorized or submitted transaction can be voided.");
					return Result.refused(errors);
				}
				transaction.status = Transaction.Status.VOIDED;
				return Result.success(transaction);
			}
		}

		public Result<Transaction> refund(String id, TransactionRefundRequest request) {
			synchronized (merchant) {
				Transaction sale = find(id);
				ValidationErrors errors = new ValidationErrors();
				BigDecimal open = sale.amount.subtract(sale.consumed);
				BigDecimal amount = request.amount == null ? open : request.amount;
				if (sale.type != Transaction.Type.SALE || sale.status != Transaction.Status.SETTLED
						&& sale.status != Transaction.Status.SUBMITTED_FOR_SETTLEMENT) {
					errors.add("91505", "status",
							"Cannot refund a transaction unless it is settled or submitted for settlement.");
				} else if (positive(amount, errors) && amount.compareTo(open) > 0) {
					errors.add("91007", "amount", "Refund amount is too large.");
				}
				if (!errors.isEmpty()) {
					return Result.refused(errors);
				}
				sale.consumed = sale.consumed.add(amount);
				return Result.success(record(new Transaction(merchant.next("tx"), Transaction.Type.CREDIT,
						Transaction.Status.SUBMITTED_FOR_SETTLEMENT, amount,
						request.orderId != null ? request.orderId : sale.orderId, sale.merchantAccountId, sale.customer,
						sale.token, sale.source)));
			}
		}
	}

	public class CustomerGateway {

		public Customer find(String id) {
			synchronized (merchant) {
				Customer customer = merchant.customers.get(id);
				if (customer == null) {
					throw new NotFoundException("customer with id '" + id + "' not found");
				}
				return customer;
			}
		}

		public Result<Customer> create(CustomerRequest request) {
			synchronized (merchant) {
				ValidationErrors errors = new ValidationErrors();
				if (request.id != null && merchant.customers.containsKey(request.id)) {
					errors.add("91008", "id", "Customer ID has already been taken.");
				}
				Nonce nonce = request.paymentMethodNonce == null ? null : paymentMethod(request.paymentMethodNonce, errors);
				if (!errors.isEmpty()) {
					return Result.refused(errors);
				}
				Customer customer = newCustomer(request.id);
				if (nonce != null) {
					vault(nonce, customer);
				}
				return Result.success(customer);
			}
		}
	}

	public class PaymentMethodGateway {

		public Result<? extends PaymentMethod> create(PaymentMethodRequest request) {
			synchronized (merchant) {
				ValidationErrors errors = new ValidationErrors();
				Customer customer = merchant.customers.get(request.customerId);
				if (customer == null) {
					errors.add("91009", "customerId", "Customer not found.");
				}
				Nonce nonce = paymentMethod(request.paymentMethodNonce, errors);
				if (!errors.isEmpty()) {
					return Result.refused(errors);
				}
				return Result.success(merchant.methods.get(vault(nonce, customer)));
			}
		}
	}

	public class CreditCardGateway {

		/** Verifies the vaulted card with the CVV the nonce carries. */
		public Result<CreditCard> update(String token, CreditCardRequest request) {
			synchronized (merchant) {
				// In this stub update never changes the vaulted card and only judges the nonce.
				// The Braintree SDK sends the request's card details to the gateway to update the
				// card.
				PaymentMethod method = merchant.methods.get(token);
				if (!(method instanceof CreditCard)) {
					throw new NotFoundException("credit card with token '" + token + "' not found");
				}
				Nonce nonce = Nonce.parse(request.paymentMethodNonce);
				if (nonce != null && (nonce.kind.equals("rejected") || nonce.kind.equals("declined"))
						&& request.options.verifyCard) {
					return Result.unverified(new CreditCardVerification(nonce.rejectionReason,
							nonce.kind.equals("declined") ? "2000" : null));
				}
				if (nonce == null || !nonce.kind.equals("cvv")) {
					ValidationErrors errors = new ValidationErrors();
					errors.add("91001", "paymentMethodNonce", "Unknown payment method nonce.");
					return Result.refused(errors);
				}
				return Result.success((CreditCard) method);
			}
		}
	}

	public class ClientTokenGateway {

		public String generate() {
			return generate(new ClientTokenRequest());
		}

		public String generate(ClientTokenRequest request) {
			synchronized (merchant) {
				// The client token here is built locally from a counter, the merchant name and an
				// optional account id. The Braintree SDK gets the client token from Braintree's
				// servers.
				StringBuilder token = new StringBuilder(merchant.next("clienttoken-")).append('|').append(merchant.name);
				if (request.merchantAccountId != null) {
					token.append('|').append(request.merchantAccountId);
				}
				return token.toString();
			}
		}
	}
}
