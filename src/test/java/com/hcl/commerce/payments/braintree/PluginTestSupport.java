/*
 * Shared base for the plugin tests. Before each test it empties HostData, the helper's
 * braintreeObjects and the HCLResourceBundle overrides, reinstalls the example host, and takes a
 * fresh numeric member id. The helpers build the example order and its payment for that member and
 * run approve and deposit through the plugin. Other helpers read the instruction's extended data
 * and query SavedPayments rows by member and token.
 */
package com.hcl.commerce.payments.braintree;

import static com.hcl.commerce.payments.braintree.example.BrainTreeHostExample.CONTEXT;

import com.hcl.commerce.braintree.objects.SavedPayments;
import com.hcl.commerce.braintree.persistence.SavedPaymentsDaoImpl;
import com.hcl.commerce.payments.braintree.beans.HCLBrainTreePaymentPluginBean;
import com.hcl.commerce.payments.braintree.example.BrainTreeHostExample;
import com.hcl.commerce.payments.braintree.processor.helper.HCLBrainTreeProcessorHelper;
import com.hcl.commerce.payments.braintree.processor.helper.HCLResourceBundle;
import com.ibm.commerce.foundation.persistence.HostPersistence;
import com.ibm.commerce.host.HostData;
import com.ibm.commerce.payments.plugin.Payment;
import com.ibm.commerce.payments.plugin.Plugin;
import com.ibm.commerce.payments.plugin.PluginException;
import com.ibm.commerce.payments.plugincontroller.FinancialTransaction;
import com.ibm.commerce.payments.plugincontroller.PaymentInstruction;

import java.math.BigDecimal;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;

/**
 * The host's part for the tests: the example's store and shopper, a new member for each test, and
 * the bean as the server hands it out.
 */
public abstract class PluginTestSupport {
	/**
	 * CARD is the nonce text the example host understands for a Visa card. members is static, so
	 * ids keep rising across test instances: 7001, 7002 and so on.
	 */
	protected static final Integer STORE = BrainTreeHostExample.STORE_ID;
	protected static final String CARD = "card:Visa:4111111111111111:12/2030";
	private static int members = 7000;

	/**
	 * Tests call approve and deposit through this Plugin-typed wrapper from HostPersistence rather
	 * than on the bean itself.
	 */
	protected final Plugin plugin = HostPersistence.transactional(Plugin.class, new HCLBrainTreePaymentPluginBean());
	protected String member;

	@BeforeEach
	void resetHost() {
		// Clearing comes before host(), so the example host repopulates an empty HostData.
		HostData.clear();
		HCLBrainTreeProcessorHelper.braintreeObjects.clear();
		HCLResourceBundle.keyValuePairs.clear();
		BrainTreeHostExample.host();
		member = String.valueOf(++members);
	}

	/** A setting of the merchant's, put over the bundles. */
	protected static void config(String key, String value) {
		// Overrides sit in keyValuePairs, which resetHost clears, so each override lasts one test.
		HCLResourceBundle.keyValuePairs.put(key, value);
	}

	/** The member's order of 118.80, paid by the method with the nonce, and its payment. */
	protected Payment payment(String orderId, String method, String nonce) {
		PaymentInstruction instruction = BrainTreeHostExample.order(orderId, method, nonce);
		// The order belongs to this test's member, so saved payments land where savedPayments
		// looks for them.
		HostData.ORDERS.get(orderId).memberId = member;
		Payment payment = new Payment("P" + orderId, instruction);
		HostData.PAYMENTS.add(payment);
		// The approve transaction, "A" plus the order id, asks for the instruction's full amount.
		payment.approveTransaction = BrainTreeHostExample.transaction("A" + orderId, 0, payment, instruction.amount);
		return payment;
	}

	protected Payment approved(String orderId, String method, String nonce) throws PluginException {
		Payment payment = payment(orderId, method, nonce);
		plugin.approve(CONTEXT, payment.getApproveTransaction(), false);
		return payment;
	}

	protected FinancialTransaction deposit(Payment payment, String amount) throws PluginException {
		// Ids count the earlier deposits, so the first deposit of P3008 is "D0P3008". Each deposit
		// joins the payment's list before plugin.deposit runs.
		FinancialTransaction deposit = BrainTreeHostExample.transaction(
				"D" + payment.depositTransactions.size() + payment.getId(), 1, payment, new BigDecimal(amount));
		payment.depositTransactions.add(deposit);
		plugin.deposit(CONTEXT, deposit, false);
		return deposit;
	}

	protected static String data(Payment payment, String key) {
		return payment.getPaymentInstruction().getExtendedData().getString(key);
	}

	protected List<SavedPayments> savedPayments(String token) {
		try {
			// The member string is parsed as a Long, which holds because members are always
			// numeric. The finally block ends the transaction without committing, whether the
			// query returns or throws.
			return new SavedPaymentsDaoImpl().query("SavedPayments.getSavedPaymentsByMemberIdAndPaymentToken",
					new Object[] { Long.valueOf(member), token });
		} finally {
			HostPersistence.endTransaction(false);
		}
	}
}
