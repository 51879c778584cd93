/*
 * Builds an in-memory store setup in the static HostData maps, then runs two orders through the
 * plug-in bean and prints each result. main calls host first, so the maps hold the store, member
 * 5001, address 301 and ship mode 1 before any order or payment call. order then registers an
 * order together with its payment instruction, and transaction wraps a requested amount into a
 * controller transaction bound to a payment. Each Payment is added to HostData.PAYMENTS before any
 * of its transactions runs. print reads the outcome back from both the returned transaction and
 * the instruction's extended data.
 */
package com.hcl.commerce.payments.braintree.example;

import com.hcl.commerce.payments.braintree.beans.HCLBrainTreePaymentPluginBean;
import com.hcl.commerce.payments.braintree.processor.helper.HCLBrainTreeProcessorHelper;
import com.ibm.commerce.catalog.objects.CatalogEntryAccessBean;
import com.ibm.commerce.common.objects.StoreAccessBean;
import com.ibm.commerce.foundation.persistence.HostPersistence;
import com.ibm.commerce.host.HostData;
import com.ibm.commerce.order.objects.OrderAccessBean;
import com.ibm.commerce.order.objects.OrderItemAccessBean;
import com.ibm.commerce.payments.plugin.Credit;
import com.ibm.commerce.payments.plugin.ExtendedData;
import com.ibm.commerce.payments.plugin.Payment;
import com.ibm.commerce.payments.plugin.Plugin;
import com.ibm.commerce.payments.plugin.PluginContext;
import com.ibm.commerce.payments.plugincontroller.FinancialTransaction;
import com.ibm.commerce.payments.plugincontroller.PaymentInstruction;
import com.ibm.commerce.user.objects.AddressAccessBean;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * Plays the commerce server: fills its data with a store, a shopper and two orders, then drives the
 * plug-in bean the way the payment controller does, and prints what comes back.
 */
public class BrainTreeHostExample {
	/**
	 * Store key used for every order, item and processor lookup here; as a string it also becomes
	 * the store id of each payment instruction.
	 */
	public static final Integer STORE_ID = 10101;
	/**
	 * One US-locale context shared by every plug-in call in this file, and by the tests through a
	 * static import.
	 */
	public static final PluginContext CONTEXT = new PluginContext(Locale.US);

	public static void main(String[] args) throws Exception {
		// Fills the shared maps first, because every later step refers to the ids that host
		// registers.
		host();

		// The server creates the bean and runs each call in a transaction.
		Plugin plugin = HostPersistence.transactional(Plugin.class, new HCLBrainTreePaymentPluginBean());

		// Reaches the store's processor through the per-store helper and asks it for a client
		// token in US dollars; the tests show the token ends with the merchant account chosen for
		// the currency.
		System.out.println("client token: " + HCLBrainTreeProcessorHelper.getInstance(STORE_ID)
				.getBrainTreeProcessor(STORE_ID).generateClientToken("USD"));

		// Order 9001: a new card, saved; approved, deposited, then partly credited.
		PaymentInstruction instruction = order("9001", "BrainTreeCreditCard", "card:Visa:4111111111111111:12/2030");
		// Overrides the false default that order writes, so this approval is asked to keep the
		// card.
		instruction.extendedData.setString("save_card", "true", false);
		// The payment wraps the instruction under its own id, P9001.
		Payment payment = new Payment("P9001", instruction);
		HostData.PAYMENTS.add(payment);
		// The type codes used in this file are 0 for approvals and the reversal, 1 for the deposit
		// and 3 for the credit; this approval requests the whole 118.80.
		payment.approveTransaction = transaction("T1", 0, payment, instruction.amount);
		// Every plug-in call here passes false as the last argument; the returned transaction is
		// printed.
		print("approve", plugin.approve(CONTEXT, payment.approveTransaction, false));

		// The deposit requests the same 118.80 that was approved.
		FinancialTransaction deposit = transaction("T2", 1, payment, instruction.amount);
		// The deposit goes into the payment's deposit list before the call, so the payment carries
		// it beside the approval.
		payment.depositTransactions.add(deposit);
		print("deposit", plugin.deposit(CONTEXT, deposit, false));

		// Returns 50.00 of the 118.80 deposited, so 68.80 stays with the shopper's charge.
		FinancialTransaction credit = transaction("T3", 3, payment, new BigDecimal("50.00"));
		// setCredit ties the credit to the same instruction as the payment.
		credit.setCredit(new Credit(instruction));
		print("credit", plugin.credit(CONTEXT, credit, false));

		// Order 9002: paid with PayPal, approved, then the approval reversed.
		PaymentInstruction second = order("9002", "BrainTreePayPal", "paypal:jane@example.com");
		// The second order gets its own payment, P9002, registered before its approval runs.
		Payment secondPayment = new Payment("P9002", second);
		HostData.PAYMENTS.add(secondPayment);
		secondPayment.approveTransaction = transaction("T4", 0, secondPayment, second.amount);
		print("approve", plugin.approve(CONTEXT, secondPayment.approveTransaction, false));
		// The reversal is a fresh type 0 transaction for the full amount, not the approval object
		// itself.
		FinancialTransaction reversal = transaction("T5", 0, secondPayment, second.amount);
		print("reverseApproval", plugin.reverseApproval(CONTEXT, reversal, false));
	}

	/** The store, its language, the shopper with an address, and a ship mode. */
	public static void host() {
		// The store is registered under STORE_ID with the same value for both of its names.
		HostData.STORES.put(STORE_ID, new StoreAccessBean(STORE_ID, "AuroraESite", "AuroraESite"));
		HostData.LANGUAGES.put("-1", "en");
		// Member 5001 is the memberId that every order below carries.
		HostData.LOGON_IDS.put("5001", "shopper@example.com");
		// Ship mode 1 is the shippingModeId set on every item.
		HostData.SHIP_MODE_CODES.put("1", "Standard");
		// Address 301 is the one every item ships to; its fields repeat the bill-to values that
		// order writes into the extended data.
		AddressAccessBean address = new AddressAccessBean();
		address.addressId = "301";
		address.firstName = "Jane";
		address.lastName = "Shopper";
		address.address1 = "1 Main Street";
		address.city = "Springfield";
		address.state = "IL";
		address.zipCode = "62701";
		HostData.ADDRESSES.put(address.addressId, address);
	}

	/** An order of two items, 118.80 in all, and its payment instruction as the storefront makes it. */
	public static PaymentInstruction order(String orderId, String paymentMethod, String nonce) {
		OrderAccessBean order = new OrderAccessBean();
		order.orderId = orderId;
		order.memberId = "5001";
		order.storeId = STORE_ID;
		order.currency = "USD";
		// The header totals add up to the instruction amount: 100.00 product + 8.00 tax + 10.00
		// shipping + 0.80 shipping tax = 118.80.
		order.totalProductPrice = new BigDecimal("100.00");
		order.totalTax = new BigDecimal("8.00");
		order.totalShippingCharge = new BigDecimal("10.00");
		order.totalShippingTax = new BigDecimal("0.80");
		// Item figures sum to the header: products 60.00 + 40.00 = 100.00, tax 5.00 + 3.00 = 8.00,
		// shipping tax 0.50 + 0.30 = 0.80; the 10.00 shipping charge exists only on the order.
		order.items = new OrderItemAccessBean[] { item("SHIRT-1", 1, "60.00", "5.00", "0.50"),
				item("SOCKS-2", 2, "40.00", "3.00", "0.30") };
		HostData.ORDERS.put(orderId, order);

		// The instruction id is PI followed by the order id, and the 118.80 amount is typed in
		// rather than read from the totals, so changing the totals means changing this figure too.
		PaymentInstruction instruction = new PaymentInstruction("PI" + orderId, STORE_ID.toString(), orderId,
				new BigDecimal("118.80"));
		instruction.paymentSystemName = "BrainTree";
		instruction.paymentMethod = paymentMethod;
		instruction.currency = "USD";
		ExtendedData data = instruction.extendedData;
		// The method and nonce are written both as fields and into the extended data.
		data.setString("payment_method", paymentMethod, false);
		data.setString("pay_nonce", nonce, false);
		data.setString("pay_type", "CreditCard", false);
		// New instructions default to paying with a fresh nonce and saving nothing; callers flip
		// these entries afterwards, as main does for save_card.
		data.setString("fromSavedPaymentFlag", "false", false);
		data.setString("save_card", "false", false);
		// The bill-to entries repeat the shopper address that host registered.
		data.setString("billto_firstname", "Jane", false);
		data.setString("billto_lastname", "Shopper", false);
		data.setString("billto_address1", "1 Main Street", false);
		data.setString("billto_city", "Springfield", false);
		data.setString("billto_stateprovince", "IL", false);
		data.setString("billto_country", "US", false);
		data.setString("billto_zipcode", "62701", false);
		// The instruction is registered in HostData as well as returned.
		HostData.PAYMENT_INSTRUCTIONS.add(instruction);
		return instruction;
	}

	/**
	 * Builds one order line whose unit price is the line total divided by the quantity, e.g. 40.00
	 * / 2 = 20.00 for the socks.
	 */
	public static OrderItemAccessBean item(String partNumber, int quantity, String total, String tax, String shippingTax) {
		OrderItemAccessBean item = new OrderItemAccessBean();
		item.storeId = STORE_ID;
		// The catalog entry is keyed by the lowercased part number, e.g. shirt-1.
		item.catalogEntry = new CatalogEntryAccessBean(partNumber.toLowerCase());
		item.partNumber = partNumber;
		item.quantity = Double.valueOf(quantity);
		item.totalProduct = new BigDecimal(total);
		// divide is given no rounding mode, so a total that does not divide exactly, such as 10.00
		// over 3, throws ArithmeticException.
		item.price = item.totalProduct.divide(BigDecimal.valueOf(quantity));
		item.taxAmount = new BigDecimal(tax);
		item.shippingTaxAmount = new BigDecimal(shippingTax);
		item.addressId = "301";
		item.shippingModeId = "1";
		return item;
	}

	/**
	 * Builds a controller transaction from an id, a type code and a requested amount; the payment
	 * may be null, as the stand-alone credits in the tests pass.
	 */
	public static FinancialTransaction transaction(String id, int type, Payment payment, BigDecimal amount) {
		FinancialTransaction tran = new FinancialTransaction(id, (short) type);
		tran.setPayment(payment);
		tran.setRequestedAmount(amount);
		return tran;
	}

	/**
	 * The instruction's extended data comes from the payment when there is one, otherwise from the
	 * credit, so a transaction that has neither throws NullPointerException.
	 */
	static void print(String operation, com.ibm.commerce.payments.plugin.FinancialTransaction tran) {
		System.out.println(operation + ": reference " + tran.getReferenceNumber() + ", processed "
				+ tran.getProcessedAmount() + ", response " + tran.getResponseCode() + ", reason "
				+ tran.getReasonCode() + ", extended data " + tran.getExtendedData() + ", instruction "
				+ (tran.getPayment() != null ? tran.getPayment().getPaymentInstruction() : tran.getCredit()
						.getPaymentInstruction()).getExtendedData());
	}
}
