/*
 * Drives the plug-in bean through approve, approve-and-deposit, deposit, reverse approval, credit
 * and the two unsupported reversals. Payments are built and read back with helpers from the shared
 * support class: payment, approved, deposit, data for extended-data entries, savedPayments for
 * rows by token, and config. Each test uses its own order ids. A nested processor subclass, named
 * through configuration, makes every refund return nothing so that a test can check that a credit
 * ends.
 */
package com.hcl.commerce.payments.braintree;

import static com.hcl.commerce.payments.braintree.example.BrainTreeHostExample.CONTEXT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hcl.commerce.braintree.objects.SavedPayments;
import com.hcl.commerce.payments.braintree.example.BrainTreeHostExample;
import com.hcl.commerce.payments.braintree.processor.HCLBrainTreeDirectProcessor;
import com.hcl.commerce.payments.braintree.processor.HCLBrainTreeProcessor;
import com.hcl.commerce.payments.braintree.services.BrainTreeServiceErrorException;
import com.hcl.commerce.payments.braintree.valueobjects.HCLBrainTreeRefundResponseObject;
import com.hcl.commerce.payments.braintree.valueobjects.HCLBrainTreeRequestObject;
import com.ibm.commerce.host.HostData;
import com.ibm.commerce.payments.plugin.Credit;
import com.ibm.commerce.payments.plugin.ExtendedData;
import com.ibm.commerce.payments.plugin.FunctionNotSupportedException;
import com.ibm.commerce.payments.plugin.Payment;
import com.ibm.commerce.payments.plugin.PluginContext;
import com.ibm.commerce.payments.plugin.PluginException;
import com.ibm.commerce.payments.plugincontroller.FinancialTransaction;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The plug-in's jobs as the server calls them. */
class HCLBrainTreePaymentPluginBeanTest extends PluginTestSupport {

	@Test
	void approveVaultsANewCardAndSavesIt() throws Exception {
		// The CARD nonce pays a new card; save_card asks the approval to vault it and keep a row.
		Payment payment = payment("1001", "BrainTreeCreditCard", CARD);
		payment.getPaymentInstruction().getExtendedData().setString("save_card", "true", false);
		FinancialTransaction approval = (FinancialTransaction) plugin.approve(CONTEXT, payment.getApproveTransaction(), false);

		// The full 118.80 of the instruction is authorized.
		assertEquals(new BigDecimal("118.80"), approval.getProcessedAmount());
		// The transaction's reference number is the gateway id written to TransactionId.
		assertEquals(approval.getReferenceNumber(), data(payment, "TransactionId"));
		assertEquals("AUTHORIZED", data(payment, "TransactionStatus"));
		// Exactly one saved row exists for the token written to pay_token.
		List<SavedPayments> saved = savedPayments(data(payment, "pay_token"));
		assertEquals(1, saved.size());
		// Only a masked number is stored.
		assertEquals("411111******1111", saved.get(0).getPaymentAccount());
		assertEquals("Visa", saved.get(0).getPaymentType());
		assertEquals(Integer.valueOf(0), saved.get(0).getAddedInAuth());
	}

	@Test
	void approvePaysASavedCardByItsToken() throws Exception {
		// An earlier approval vaults a card; its token then pays a second order.
		String token = data(approved("1002", "BrainTreeCreditCard", CARD), "pay_token");
		Payment payment = payment("1003", "BrainTreeCreditCard", null);
		ExtendedData data = payment.getPaymentInstruction().getExtendedData();
		// The saved-payment flag switches the approval from a nonce to the token.
		data.setString("fromSavedPaymentFlag", "true", false);
		data.setString("pay_token", token, false);
		plugin.approve(CONTEXT, payment.getApproveTransaction(), false);
		assertEquals("AUTHORIZED", data(payment, "TransactionStatus"));

		// The same approval with a token that the gateway does not know is refused with code
		// 91002.
		data.setString("pay_token", "unknown", false);
		PluginException refused = assertThrows(PluginException.class,
				() -> plugin.approve(CONTEXT, payment.getApproveTransaction(), false));
		assertEquals("BRAINTREE_ERROR_91002", ((PluginException) refused.getCause()).getMessageKey());
	}

	@Test
	void approvePayPalAtCheckoutVaultsNothing() throws Exception {
		// Paying by PayPal at checkout authorizes the payment but writes no pay_token.
		Payment payment = approved("1004", "BrainTreePayPal", "paypal:jane@example.com");
		assertEquals("AUTHORIZED", data(payment, "TransactionStatus"));
		assertNull(data(payment, "pay_token"));
	}

	@Test
	void approveVaultsAndSavesWallets() throws Exception {
		// Wallet payments are vaulted and saved, and the account column holds a label or a name
		// instead of a card number.
		Payment google = approved("1005", "BrainTreeGooglePay", "googlepay:MasterCard:5555555555554444:01/2031");
		assertEquals("GooglePay", savedPayments(data(google, "pay_token")).get(0).getPaymentAccount());
		Payment venmo = approved("1006", "BrainTreeVenmo", "venmo:venmojane");
		assertEquals("venmojane", savedPayments(data(venmo, "pay_token")).get(0).getPaymentAccount());
		Payment apple = approved("1007", "BrainTreeApplePay", "applepay:Jane Shopper");
		assertEquals("Jane Shopper", savedPayments(data(apple, "pay_token")).get(0).getPaymentAccount());
	}

	@Test
	void approveAndDepositSettlesInOneCall() throws Exception {
		Payment payment = payment("1008", "BrainTreeCreditCard", CARD);
		// One call authorizes and submits for settlement, processing the full 118.80.
		FinancialTransaction tran = (FinancialTransaction) plugin.approveAndDeposit(CONTEXT, payment.getApproveTransaction(),
				false);
		assertEquals(new BigDecimal("118.80"), tran.getProcessedAmount());
		// already submitted for settlement, so it cannot be submitted again
		payment.approveTransaction = tran;
		// A deposit against the already settled transaction throws.
		assertThrows(PluginException.class, () -> deposit(payment, "118.80"));
	}

	@Test
	void approveAndDepositMapsGatewayErrorsIntoTheReasonCode() {
		// On a decline, the response code is fixed text, the reason code is the gateway code, and
		// the message goes to Error_0.
		Payment declined = payment("1009", "BrainTreeCreditCard", "declined");
		assertThrows(PluginException.class,
				() -> plugin.approveAndDeposit(CONTEXT, declined.getApproveTransaction(), false));
		assertEquals("BrainTree Error", declined.getApproveTransaction().getResponseCode());
		assertEquals("2000", declined.getApproveTransaction().getReasonCode());
		assertEquals("2000 - Do Not Honor: ", data(declined, "Error_0"));

		// A zero amount plus an invalid card nonce gives two gateway errors.
		Payment refused = payment("1010", "BrainTreeCreditCard", "card:Visa:12:12/2030");
		((FinancialTransaction) refused.getApproveTransaction()).setRequestedAmount(BigDecimal.ZERO);
		assertThrows(PluginException.class,
				() -> plugin.approveAndDeposit(CONTEXT, refused.getApproveTransaction(), false));
		// Their codes are joined by a comma in this order, and each message goes to its own
		// Error_n entry, so 91001 lands in Error_1.
		assertEquals("81502,91001", refused.getApproveTransaction().getReasonCode());
		assertEquals("91001 - paymentMethodNonce: Unknown payment method nonce.", data(refused, "Error_1"));
	}

	@Test
	void depositCapturesInFullAndMarksTheSavedPaymentProcessed() throws Exception {
		Payment payment = payment("1011", "BrainTreeCreditCard", CARD);
		payment.getPaymentInstruction().getExtendedData().setString("save_card", "true", false);
		plugin.approve(CONTEXT, payment.getApproveTransaction(), false);
		// Deposits the whole authorized amount.
		FinancialTransaction deposit = deposit(payment, "118.80");

		// A full deposit settles the authorization itself, so it keeps the approval's reference
		// number.
		assertEquals(payment.getApproveTransaction().getReferenceNumber(), deposit.getReferenceNumber());
		assertEquals(new BigDecimal("118.80"), deposit.getProcessedAmount());
		// After the deposit, the saved row is marked processed.
		assertEquals(Integer.valueOf(1), savedPayments(data(payment, "pay_token")).get(0).getMarkAsProcessed());
	}

	@Test
	void depositOnAPartialSettlementSystemSettlesEachPartApart() throws Exception {
		Payment payment = payment("1012", "BrainTreeCreditCard", CARD);
		// This payment system name selects partial settlement, where each deposit settles apart
		// from the authorization.
		payment.getPaymentInstruction().paymentSystemName = "BrainTreePayPal";
		plugin.approve(CONTEXT, payment.getApproveTransaction(), false);
		// 50.00 + 68.80 = 118.80 uses the whole authorization, each part with its own reference.
		FinancialTransaction first = deposit(payment, "50.00");
		FinancialTransaction second = deposit(payment, "68.80");

		String authorization = payment.getApproveTransaction().getReferenceNumber();
		assertNotEquals(authorization, first.getReferenceNumber());
		assertNotEquals(first.getReferenceNumber(), second.getReferenceNumber());
		assertEquals(new BigDecimal("68.80"), second.getProcessedAmount());
		// One more cent goes past the authorized 118.80 and throws.
		assertThrows(PluginException.class, () -> deposit(payment, "0.01"));
	}

	@Test
	void aFollowOnDepositIsANewSaleOnTheVaultedToken() throws Exception {
		Payment payment = approved("1013", "BrainTreeCreditCard", CARD);
		// The first deposit settles the authorization; the 18.80 left over is charged as a new
		// sale on the vaulted token.
		FinancialTransaction first = deposit(payment, "100.00");
		FinancialTransaction second = deposit(payment, "18.80");
		assertEquals(payment.getApproveTransaction().getReferenceNumber(), first.getReferenceNumber());
		assertNotEquals(first.getReferenceNumber(), second.getReferenceNumber());
		assertEquals(new BigDecimal("18.80"), second.getProcessedAmount());
	}

	@Test
	void reverseApprovalVoidsTheAuthorizationSoItCannotBeCaptured() throws Exception {
		Payment payment = approved("1014", "BrainTreePayPal", "paypal:jane@example.com");
		// The reversal voids the authorization.
		plugin.reverseApproval(CONTEXT, BrainTreeHostExample.transaction("R1014", 0, payment, payment.getPaymentInstruction().getAmount()), false);

		// A later deposit fails with gateway code 91004 in the cause.
		PluginException failed = assertThrows(PluginException.class, () -> deposit(payment, "118.80"));
		BrainTreeServiceErrorException cause = assertInstanceOf(BrainTreeServiceErrorException.class, failed.getCause());
		assertEquals("BRAINTREE_ERROR_91004", cause.getMessageKey());
		// The failed deposit keeps no processed amount.
		assertNull(payment.getDepositTransactions().get(0).getProcessedAmount());
	}

	@Test
	void creditRefundsAcrossTheDepositsOfThePayment() throws Exception {
		Payment payment = approved("1015", "BrainTreeCreditCard", CARD);
		FinancialTransaction first = deposit(payment, "100.00");
		FinancialTransaction second = deposit(payment, "18.80");
		// 110.00 is more than the first deposit, so the refund spans both deposits: 100.00 from
		// the first and 10.00 from the second.
		FinancialTransaction credit = BrainTreeHostExample.transaction("C1015", 3, payment, new BigDecimal("110.00"));
		credit.setCredit(new Credit(payment.getPaymentInstruction()));
		plugin.credit(CONTEXT, credit, false);

		ExtendedData data = credit.getExtendedData();
		// Each refund is recorded under its own index, REFUNDED_AMOUNT_0 and _1, with its own
		// gateway id.
		BigDecimal refunded = data.getBigDecimal("REFUNDED_AMOUNT_0").add(data.getBigDecimal("REFUNDED_AMOUNT_1"));
		assertEquals(new BigDecimal("110.00"), refunded);
		// The credited amount is the sum of the refunds.
		assertEquals(refunded, credit.getCredit().getCreditedAmount());
		assertNotEquals(data.getString("REFUND_TRANSACTION_ID_0"), data.getString("REFUND_TRANSACTION_ID_1"));
		// Each deposit keeps a running TOTAL_REFUNDED_AMOUNT of what has been refunded from it.
		assertEquals(new BigDecimal("100.00"), first.getExtendedData().getBigDecimal("TOTAL_REFUNDED_AMOUNT"));
		assertEquals(new BigDecimal("10.00"), second.getExtendedData().getBigDecimal("TOTAL_REFUNDED_AMOUNT"));
	}

	@Test
	void aCreditWithoutAPaymentFindsTheDepositThroughTheOrder() throws Exception {
		Payment payment = approved("1016", "BrainTreeCreditCard", CARD);
		FinancialTransaction deposit = deposit(payment, "118.80");
		for (String amount : new String[] { "40.00", "30.00" }) {
			// The credit has no payment, so the deposit is found through the instruction's order.
			FinancialTransaction credit = BrainTreeHostExample.transaction("C" + amount, 3, null, new BigDecimal(amount));
			credit.setCredit(new Credit(payment.getPaymentInstruction()));
			plugin.credit(CONTEXT, credit, false);
			// Each credit numbers its refunds from 0 again.
			assertEquals(new BigDecimal(amount), credit.getExtendedData().getBigDecimal("REFUNDED_AMOUNT_0"));
			assertEquals(new BigDecimal(amount), credit.getCredit().getCreditedAmount());
		}
		// Both credits add up on the deposit: 40.00 + 30.00 = 70.00.
		assertEquals(new BigDecimal("70.00"), deposit.getExtendedData().getBigDecimal("TOTAL_REFUNDED_AMOUNT"));
	}

	@Test
	void aStandAloneCreditRecordsItsRefundOnlyOnTheDepositItRefunds() throws Exception {
		Payment first = approved("1017", "BrainTreeCreditCard", CARD);
		// A second payment on the same instruction takes the 18.80 that the first deposit leaves.
		Payment second = new Payment("Q1017", first.getPaymentInstruction());
		HostData.PAYMENTS.add(second);
		second.approveTransaction = BrainTreeHostExample.transaction("AQ1017", 0, second, new BigDecimal("18.80"));
		plugin.approve(CONTEXT, second.getApproveTransaction(), false);
		FinancialTransaction firstDeposit = deposit(first, "100.00");
		FinancialTransaction secondDeposit = deposit(second, "18.80");

		FinancialTransaction credit = BrainTreeHostExample.transaction("C1017", 3, null, new BigDecimal("10.00"));
		credit.setCredit(new Credit(first.getPaymentInstruction()));
		// A stand-alone 10.00 credit is refunded from the first deposit only.
		plugin.credit(CONTEXT, credit, false);
		assertEquals(new BigDecimal("10.00"), firstDeposit.getExtendedData().getBigDecimal("TOTAL_REFUNDED_AMOUNT"));
		// The second deposit gets no total at all.
		assertNull(secondDeposit.getExtendedData().getBigDecimal("TOTAL_REFUNDED_AMOUNT"));
	}

	/** A processor whose refunds take nothing back, as for a transaction already refunded in full. */
	public static class NothingLeftToRefundProcessor extends HCLBrainTreeDirectProcessor {
		/**
		 * Builds the direct processor for the given store.
		 */
		public NothingLeftToRefundProcessor(Integer storeId) {
			super(storeId);
		}

		/**
		 * A static factory taking a store id, of the shape the BrainTreeProcessor setting is used
		 * with in the test below.
		 */
		public static HCLBrainTreeProcessor getInstance(Integer storeId) {
			return new NothingLeftToRefundProcessor(storeId);
		}

		/**
		 * Ignores the request and returns id nothing with a zero amount on every call.
		 */
		@Override
		public HCLBrainTreeRefundResponseObject refundTransaction(HCLBrainTreeRequestObject request,
				PluginContext context, com.ibm.commerce.payments.plugin.FinancialTransaction tran, boolean live) {
			HCLBrainTreeRefundResponseObject response = new HCLBrainTreeRefundResponseObject();
			response.setTransactionId("nothing");
			response.setAmount(BigDecimal.ZERO);
			return response;
		}
	}

	@Test
	void aCreditEndsWhenARefundTakesNothingBack() throws Exception {
		Payment payment = approved("1018", "BrainTreeCreditCard", CARD);
		deposit(payment, "118.80");
		// Names the subclass as the processor before the credit runs.
		config("BrainTreeProcessor", NothingLeftToRefundProcessor.class.getName());
		FinancialTransaction credit = BrainTreeHostExample.transaction("C1018", 3, payment, new BigDecimal("50.00"));
		credit.setCredit(new Credit(payment.getPaymentInstruction()));
		// The timeout turns a credit that keeps asking for refunds into a failure instead of a
		// hang.
		assertTimeoutPreemptively(Duration.ofSeconds(10), () -> plugin.credit(CONTEXT, credit, false));
		// With every refund at zero, the credited total stays 0.
		assertEquals(BigDecimal.ZERO, credit.getCredit().getCreditedAmount());
	}

	@Test
	void reversalsOfDepositsAndCreditsAreNotSupported() {
		FinancialTransaction tran = BrainTreeHostExample.transaction("X1", 1, null, BigDecimal.ONE);
		// Reversing a deposit throws FunctionNotSupportedException with key
		// PLUGIN_FUNCTION_NOT_SUPPORTED.
		FunctionNotSupportedException e = assertThrows(FunctionNotSupportedException.class,
				() -> plugin.reverseDeposit(CONTEXT, tran, false));
		assertEquals("PLUGIN_FUNCTION_NOT_SUPPORTED", e.getMessageKey());
		// Reversing a credit throws the same exception type.
		assertThrows(FunctionNotSupportedException.class, () -> plugin.reverseCredit(CONTEXT, tran, false));
	}

	@Test
	void getMessageReadsTheErrorBundle() {
		// getMessage turns an error key into its text from the error message bundle.
		assertEquals("The payment was declined by the card issuer.", plugin.getMessage(CONTEXT, "BRAINTREE_ERROR_2000"));
		assertTrue(plugin.getMessage(CONTEXT, "BRAINTREE_ERROR_91004").startsWith("Only an authorized"));
	}
}
