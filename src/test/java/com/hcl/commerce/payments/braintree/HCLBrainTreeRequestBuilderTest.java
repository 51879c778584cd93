/*
 * Tests how HCLBrainTreeRequestBuilder and the plugin shape Braintree requests. The rules checked
 * are when a card or PayPal account is vaulted and saved as a SavedPayments row, which merchant
 * account a request names, when PayPal line items go out, and whether a credit is a full or a
 * partial refund. Each test builds payments through PluginTestSupport, which resets the host data
 * and settings first. A test then either runs plugin.approve and reads the pay_token left in the
 * instruction's extended data, or turns the builder's request into a string and searches it for
 * key=value text.
 */
package com.hcl.commerce.payments.braintree;

import static com.hcl.commerce.payments.braintree.example.BrainTreeHostExample.CONTEXT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hcl.commerce.braintree.objects.SavedPayments;
import com.hcl.commerce.payments.braintree.builder.HCLBrainTreeRequestBuilder;
import com.hcl.commerce.payments.braintree.example.BrainTreeHostExample;
import com.hcl.commerce.payments.braintree.processor.helper.HCLBrainTreeProcessorHelper;
import com.hcl.commerce.payments.braintree.util.HCLBrainTreeUtility;
import com.ibm.commerce.exception.ECSystemException;
import com.ibm.commerce.host.HostData;
import com.ibm.commerce.payments.plugin.Credit;
import com.ibm.commerce.payments.plugin.Payment;
import com.ibm.commerce.payments.plugincontroller.FinancialTransaction;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

/** The rules the requests are built by: vault and save, merchant account, line items, refund types. */
class HCLBrainTreeRequestBuilderTest extends PluginTestSupport {

	/**
	 * Builds the approve request for the payment's approve transaction with the STORE builder,
	 * then converts it to a string, so tests can look for text such as
	 * "merchantAccountId=usd_account".
	 */
	private String approveRequest(Payment payment) throws Exception {
		HCLBrainTreeRequestBuilder builder = HCLBrainTreeProcessorHelper.getInstance(STORE).getBraintreeRequestBuilder(STORE);
		return HCLBrainTreeUtility.getInstance(STORE)
				.convertRequestToString(builder.getApproveObject(CONTEXT, payment.getApproveTransaction(), false));
	}

	@Test
	void aCardIsVaultedAndSavedWhenAskedOrWhenTheVaultAuthorizes() throws Exception {
		// With vault-for-auth off and no save_card flag, approval is expected to leave no
		// pay_token on the instruction.
		config("BT_USE_VAULT_FOR_AUTH", "false");
		assertNull(data(approved("3001", "BrainTreeCreditCard", CARD), "pay_token"));

		Payment asked = payment("3002", "BrainTreeCreditCard", CARD);
		// The save_card flag on the instruction asks the approval to save the card, and the saved
		// row is marked as added during PI authorization (addedInPIAuth 1).
		asked.getPaymentInstruction().getExtendedData().setString("save_card", "true", false);
		plugin.approve(CONTEXT, asked.getApproveTransaction(), false);
		SavedPayments shown = savedPayments(data(asked, "pay_token")).get(0);
		assertEquals(Integer.valueOf(1), shown.getAddedInPIAuth());

		config("BT_USE_VAULT_FOR_AUTH", "true");
		// The helper's braintreeObjects are cleared after the setting changes, before the approval
		// that must see vault-for-auth switched on.
		HCLBrainTreeProcessorHelper.braintreeObjects.clear();
		SavedPayments vaulted = savedPayments(data(approved("3003", "BrainTreeCreditCard", CARD), "pay_token")).get(0);
		// In the vault flow the saved row is marked as added in auth (addedInAuth 1) and carries a
		// date.
		assertEquals(Integer.valueOf(1), vaulted.getAddedInAuth());
		assertTrue(vaulted.getAddedInAuthDate() != null);
	}

	@Test
	void payPalIsVaultedInTheVaultFlowUnlessItsSystemSettlesPartially() throws Exception {
		config("BT_PAYPAL_FLOW", "vault");
		Payment vaulted = payment("3004", "BrainTreePayPal", "paypal:jane@example.com");
		plugin.approve(CONTEXT, vaulted.getApproveTransaction(), false);
		assertEquals("jane@example.com", savedPayments(data(vaulted, "pay_token")).get(0).getPaymentAccount());

		Payment partial = payment("3005", "BrainTreePayPal", "paypal:jane@example.com");
		// Once the instruction's payment system is named BrainTreePayPal, the same approval is
		// expected to leave no pay_token.
		partial.getPaymentInstruction().paymentSystemName = "BrainTreePayPal";
		plugin.approve(CONTEXT, partial.getApproveTransaction(), false);
		assertNull(data(partial, "pay_token"));
	}

	@Test
	void anOrderInACurrencyWithoutItsOwnAccountUsesTheStoresAccount() throws Exception {
		// Order 3006 as built by default uses the currency whose account is configured here, so
		// the request names usd_account.
		config("BrainTree_Merchant_Account_Id_USD", "usd_account");
		assertTrue(approveRequest(payment("3006", "BrainTreeCreditCard", CARD)).contains("merchantAccountId=usd_account"));
		Payment euro = payment("3006", "BrainTreeCreditCard", CARD);
		// The order is rebuilt for the same id and switched to EUR, which has no configured
		// account, so the store's own merchant account id is expected.
		HostData.ORDERS.get("3006").currency = "EUR";
		assertTrue(approveRequest(euro).contains("merchantAccountId=your_merchant_account_id"));
	}

	@Test
	void payPalLineItemsAreSentOnlyWhenTheyAddUp() throws Exception {
		Payment payment = payment("3007", "BrainTreePayPal", "paypal:jane@example.com");
		// At the full 118.80 the line items add up, so the request carries the product code of the
		// first item.
		assertTrue(approveRequest(payment).contains("productCode=SHIRT-1"));

		((FinancialTransaction) payment.getApproveTransaction()).setRequestedAmount(new BigDecimal("100.00"));
		// With 100.00 requested out of 118.80, the lines are still expected to be sent, now with
		// an "Other Payments" line. The request string is the failure message.
		String withOtherPayments = approveRequest(payment);
		assertTrue(withOtherPayments.contains("name=Other Payments"), withOtherPayments);

		// Raising the second item's price to 25.00 makes the lines disagree with the order total,
		// so no line items are sent.
		HostData.ORDERS.get("3007").items[1].price = new BigDecimal("25.00");
		assertFalse(approveRequest(payment).contains("productCode=SHIRT-1"));
	}

	@Test
	void aRefundIsFullOnlyWhenItTakesWhatTheDepositHolds() throws Exception {
		HCLBrainTreeRequestBuilder builder = HCLBrainTreeProcessorHelper.getInstance(STORE).getBraintreeRequestBuilder(STORE);
		// A 118.80 deposit followed by a 118.80 credit takes all the deposit holds, so the refund
		// type is Full.
		Payment payment = approved("3008", "BrainTreeCreditCard", CARD);
		deposit(payment, "118.80");
		FinancialTransaction full = BrainTreeHostExample.transaction("C1", 3, payment, new BigDecimal("118.80"));
		full.setCredit(new Credit(payment.getPaymentInstruction()));
		assertEquals("Full", builder.getCreditObject(CONTEXT, full, false, BigDecimal.ZERO).getRefundType());

		Payment other = approved("3009", "BrainTreeCreditCard", CARD);
		deposit(other, "118.80");
		// A 50.00 credit against a 118.80 deposit is Partial.
		FinancialTransaction partial = BrainTreeHostExample.transaction("C2", 3, other, new BigDecimal("50.00"));
		partial.setCredit(new Credit(other.getPaymentInstruction()));
		assertEquals("Partial", builder.getCreditObject(CONTEXT, partial, false, BigDecimal.ZERO).getRefundType());

		// The 68.80 credit has no payment attached, and it is still expected to be Partial even
		// though 118.80 − 50.00 = 68.80 is exactly what remains.
		FinancialTransaction alone = BrainTreeHostExample.transaction("C3", 3, null, new BigDecimal("68.80"));
		alone.setCredit(new Credit(other.getPaymentInstruction()));
		assertEquals("Partial", builder.getCreditObject(CONTEXT, alone, false, BigDecimal.ZERO).getRefundType());

		Payment pending = approved("3010", "BrainTreeCreditCard", CARD);
		// This deposit is added to the payment's list but never run through plugin.deposit, so it
		// has no Braintree settlement, and building a credit on it is expected to throw
		// ECSystemException.
		pending.depositTransactions.add(BrainTreeHostExample.transaction("D3010", 1, pending, new BigDecimal("118.80")));
		FinancialTransaction unbuilt = BrainTreeHostExample.transaction("C4", 3, pending, new BigDecimal("10.00"));
		unbuilt.setCredit(new Credit(pending.getPaymentInstruction()));
		assertThrows(ECSystemException.class, () -> builder.getCreditObject(CONTEXT, unbuilt, false, BigDecimal.ZERO));
	}
}
