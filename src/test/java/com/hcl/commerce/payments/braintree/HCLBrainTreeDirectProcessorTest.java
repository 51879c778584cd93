/*
 * Calls the processor directly, outside the plug-in, through the per-store helper, and checks one
 * plug-in approval against the 3-D Secure settings. Settings go in through config from the shared
 * test support. The helper keeps processors in its braintreeObjects cache, which the tests clear
 * after a change of environment or 3-D Secure setting so that the next lookup builds a processor
 * under the new setting.
 */
package com.hcl.commerce.payments.braintree;

import static com.hcl.commerce.payments.braintree.example.BrainTreeHostExample.CONTEXT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hcl.commerce.payments.braintree.processor.HCLBrainTreeProcessor;
import com.hcl.commerce.payments.braintree.processor.helper.HCLBrainTreeProcessorHelper;
import com.hcl.commerce.payments.braintree.services.BrainTreeServiceErrorException;
import com.hcl.commerce.payments.braintree.valueobjects.HCLBrainTreeCreditCardResponseObject;
import com.ibm.commerce.payments.plugin.Payment;
import com.ibm.commerce.payments.plugin.PluginException;

import java.util.HashMap;

import org.junit.jupiter.api.Test;

/** The processor's calls that store code makes beside the plug-in, and the 3-D Secure rule. */
class HCLBrainTreeDirectProcessorTest extends PluginTestSupport {

	/**
	 * Looks the processor up again on every call rather than holding one, so a cleared cache is
	 * refilled on the next use.
	 */
	private HCLBrainTreeProcessor processor() throws Exception {
		return HCLBrainTreeProcessorHelper.getInstance(STORE).getBrainTreeProcessor(STORE);
	}

	@Test
	void clientTokenUsesTheCurrencysMerchantAccountElseTheStores() throws Exception {
		// A merchant account keyed by currency is used for EUR only, because no such key is set
		// for USD.
		config("BrainTree_Merchant_Account_Id_EUR", "eur_account");
		String euro = processor().generateClientToken("EUR");
		assertTrue(euro.endsWith("|eur_account"), euro);
		String dollar = processor().generateClientToken("USD");
		// With no USD key, the token falls back to the store's default merchant account.
		assertTrue(dollar.endsWith("|your_merchant_account_id"), dollar);
		// Two tokens requested for the same currency differ, so a token is not reused between
		// calls.
		assertNotEquals(processor().generateClientToken("USD"), dollar);

		config("BrainTree_Payment_Environment", "production");
		// Cleared after the environment change so that the next lookup builds a processor for
		// production.
		HCLBrainTreeProcessorHelper.braintreeObjects.clear();
		String live = processor().generateClientToken("USD");
		assertTrue(live.contains("|production:your_merchant_id|"), live);
	}

	/**
	 * Builds the storefront map that the request builder turns into a vaulting request; pay_type
	 * is not set here.
	 */
	private HCLBrainTreeCreditCardResponseObject payToken(String nonce) throws Exception {
		HashMap<String, String> details = new HashMap<>();
		details.put("storeId", STORE.toString());
		details.put("userId", member);
		details.put("pay_nonce", nonce);
		details.put("paymentMethodId", "BrainTreePayPal");
		details.put("orderId", "2001");
		return processor().generatePayToken(HCLBrainTreeProcessorHelper.getInstance(STORE)
				.getBraintreeRequestBuilder(STORE).getCreditCardDetailsObject(details));
	}

	@Test
	void generatePayTokenCreatesTheCustomerThenAddsToIt() throws Exception {
		// The first vaulting for the member creates the customer; the account shown is the PayPal
		// email.
		HCLBrainTreeCreditCardResponseObject created = payToken("paypal:first@example.com");
		assertEquals("first@example.com", created.getPaymentAccount());
		assertEquals("BrainTreePayPal", created.getPaymentMethodId());

		// A second method is added to the same member and gets its own token.
		HCLBrainTreeCreditCardResponseObject added = payToken("paypal:second@example.com");
		assertEquals(member, added.getMemberId());
		assertEquals("second@example.com", added.getPaymentAccount());
		assertNotEquals(created.getPayToken(), added.getPayToken());

		// A nonce without a usable account is refused, and the gateway code 91001 ends up in the
		// message key.
		BrainTreeServiceErrorException refused = assertThrows(BrainTreeServiceErrorException.class,
				() -> payToken("paypal:nobody"));
		assertEquals("BRAINTREE_ERROR_91001", refused.getMessageKey());
	}

	@Test
	void cardVerificationPassesOrSaysWhyTheCardWasRejected() throws Exception {
		// A card approved at checkout is vaulted, and its token is read back from the extended
		// data.
		String token = data(approved("2002", "BrainTreeCreditCard", CARD), "pay_token");
		// Passing means no exception; the third argument is null.
		processor().cardVerificationByCVVAndAVS("cvv:123", token, null);

		BrainTreeServiceErrorException rejected = assertThrows(BrainTreeServiceErrorException.class,
				() -> processor().cardVerificationByCVVAndAVS("rejected:cvv", token, null));
		// Rejections yield a BRAINTREE_ERROR_ key built from the rejection reason, and a bundle
		// name that starts with the store identifier registered by the example's host.
		assertEquals("BRAINTREE_ERROR_cvv", rejected.getMessageKey());
		assertEquals("AuroraESite.BrainTreeErrorMessages", rejected.getResourceBundleName());
		BrainTreeServiceErrorException declined = assertThrows(BrainTreeServiceErrorException.class,
				() -> processor().cardVerificationByCVVAndAVS("declined", token, null));
		// A decline maps to the gateway response code 2000.
		assertEquals("BRAINTREE_ERROR_2000", declined.getMessageKey());
	}

	@Test
	void aSaleWithADisallowed3DSecureStatusIsRefused() throws Exception {
		// With 3-D Secure on, the approval checks the authentication status carried in the 3-D
		// Secure nonce.
		config("BT_3D_SECURE_ENABLE", "true");
		Payment passed = payment("2003", "BrainTreeCreditCard", null);
		// The 3-D Secure nonce puts an authentication status before CARD with its first five
		// characters removed.
		passed.getPaymentInstruction().getExtendedData().setString("3Dsecure_nonce", "3ds:authenticate_successful:" + CARD.substring(5), false);
		plugin.approve(CONTEXT, passed.getApproveTransaction(), false);
		assertEquals("AUTHORIZED", data(passed, "TransactionStatus"));

		Payment failed = payment("2004", "BrainTreeCreditCard", null);
		failed.getPaymentInstruction().getExtendedData().setString("3Dsecure_nonce", "3ds:authenticate_failed:" + CARD.substring(5), false);
		PluginException e = assertThrows(PluginException.class,
				() -> plugin.approve(CONTEXT, failed.getApproveTransaction(), false));
		// The plug-in wraps the processor's refusal; the cause carries a key built from the failed
		// status.
		assertEquals("BRAINTREE_ERROR_authenticate_failed", ((PluginException) e.getCause()).getMessageKey());

		// The skip setting plus a cleared cache lets the same failed payment be authorized.
		config("BT_SKIP_3D_SECURE_RESULT", "true");
		HCLBrainTreeProcessorHelper.braintreeObjects.clear();
		plugin.approve(CONTEXT, failed.getApproveTransaction(), false);
		assertEquals("AUTHORIZED", data(failed, "TransactionStatus"));
	}
}
