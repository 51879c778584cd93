/*
 * Tests HCLBrainTreeUtility and HCLBrainTreeProcessorHelper the way store code calls them. Covered
 * are per-store lookup of the helper class and settings across a store's bundles, saving and
 * finding a member's payment, and PayPal labels by language. It also checks order helpers that
 * tell in-store pickup items from delivered ones, fallbacks for names and addresses, the gift card
 * total, the funding-failure flag, and marking a transaction's outcome. Orders come from
 * BrainTreeHostExample after PluginTestSupport has reset the host.
 */
package com.hcl.commerce.payments.braintree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hcl.commerce.payments.braintree.example.BrainTreeHostExample;
import com.hcl.commerce.payments.braintree.processor.helper.HCLBrainTreeProcessorHelper;
import com.hcl.commerce.payments.braintree.util.HCLBrainTreeUtility;
import com.hcl.commerce.payments.braintree.valueobjects.HCLBrainTreeCreditCardResponseObject;
import com.ibm.commerce.common.objects.StoreAccessBean;
import com.ibm.commerce.host.HostData;
import com.ibm.commerce.order.objects.OrderAccessBean;
import com.ibm.commerce.order.objects.OrderItemAccessBean;
import com.ibm.commerce.payments.plugincontroller.FinancialTransaction;
import com.ibm.commerce.payments.plugincontroller.PaymentInstruction;
import com.ibm.commerce.user.objects.AddressAccessBean;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

/** Per-store configuration, saved payments, and the helpers store code uses. */
class HCLBrainTreeUtilityTest extends PluginTestSupport {

	/** A helper class that the test store's bundle names for it. */
	public static class StoreHelper extends HCLBrainTreeProcessorHelper {
	}

	/**
	 * The utility for the example's STORE, fetched again on each call.
	 */
	private static HCLBrainTreeUtility utility() {
		return HCLBrainTreeUtility.getInstance(STORE);
	}

	@Test
	void aStoresOwnBundlesAreReadByIdentifierThenIdThenKey() throws Exception {
		// Registers a second store, 20202, whose bundles name StoreHelper and give their own
		// values.
		HostData.STORES.put(20202, new StoreAccessBean(20202, "TestStoreId", "TestStore"));
		assertInstanceOf(StoreHelper.class, HCLBrainTreeProcessorHelper.getInstance(20202));
		HCLBrainTreeUtility utility = HCLBrainTreeUtility.getInstance(20202);
		// Each key is answered by a different bundle of store 20202, and the expected text names
		// the bundle that wins.
		assertEquals("by identifier", utility.getConfProperty("GiftCardPayMethod", 20202));
		assertEquals("by store id", utility.getConfProperty("webpickupShipCode", 20202));
		assertEquals("store bundle", utility.getConfProperty("BrainTree_Descriptor_Name", 20202));
		// The example store still reads its own GiftCardPayMethod, and its helper is not
		// StoreHelper, so store 20202's bundles do not reach it.
		assertEquals("GiftCard", utility().getConfProperty("GiftCardPayMethod", STORE));
		assertFalse(HCLBrainTreeProcessorHelper.getInstance(STORE) instanceof StoreHelper);
	}

	@Test
	void aSavedPaymentIsExistingOnceTheMemberHasIt() {
		HCLBrainTreeCreditCardResponseObject saved = new HCLBrainTreeCreditCardResponseObject();
		saved.setStoreId(STORE);
		saved.setMemberId(member);
		saved.setPayToken("token-of-" + member);
		saved.setCardType("Visa");
		// Before saving, the member has no payment under this token.
		assertFalse(utility().isExisingPayment(member, saved.getPayToken()));
		utility().savePaymentInformation(saved, false);
		assertTrue(utility().isExisingPayment(member, saved.getPayToken()));
		// After one save, exactly one row exists for this member and token.
		assertEquals(1, savedPayments(saved.getPayToken()).size());
	}

	@Test
	void lineLabelsAreReadInTheAskedLanguage() throws Exception {
		// Language -2 is registered as French, and -1 is expected to read the English label.
		HostData.LANGUAGES.put("-2", "fr");
		HCLBrainTreeProcessorHelper helper = HCLBrainTreeProcessorHelper.getInstance(STORE);
		assertEquals("Other Payments", helper.getPayPalDetailValue("Other_Payments", STORE, -1));
		assertEquals("Autres paiements", helper.getPayPalDetailValue("Other_Payments", STORE, -2));
	}

	/**
	 * Builds order 4001 with item 0 picked up at store address 302, which has only a nickname.
	 * Item 1 keeps the example's delivery address 301. Ship mode 2 is PickupInStore and ship mode
	 * 3 is Express.
	 */
	private OrderAccessBean orderWithPickup() {
		BrainTreeHostExample.order("4001", "BrainTreeCreditCard", CARD);
		HostData.SHIP_MODE_CODES.put("2", "PickupInStore");
		HostData.SHIP_MODE_CODES.put("3", "Express");
		AddressAccessBean store = new AddressAccessBean();
		store.addressId = "302";
		store.nickName = "Store 12";
		HostData.ADDRESSES.put("302", store);
		OrderAccessBean order = HostData.ORDERS.get("4001");
		order.items[0].shippingModeId = "2";
		order.items[0].addressId = "302";
		return order;
	}

	@Test
	void orderHelpersTellPickupFromDelivery() throws Exception {
		OrderAccessBean order = orderWithPickup();
		// The order adjustment of −5.00 lowers the total: 118.80 − 5.00 = 113.80.
		order.adjustments.put(-1, new BigDecimal("-5.00"));
		assertEquals(new BigDecimal("113.80"), utility().getTotalAmount(order));
		assertEquals("302", utility().getFirstInstoreAddress(order).getAddressId());
		assertTrue(utility().isInstorePickupItem(order.items[0], order));
		assertFalse(utility().isInstorePickupItem(order.items[1], order));
		assertEquals("301", utility().getFirstDeliveryAddress(order).getAddressId());
		assertTrue(utility().hasInstorePickupAddress(order) && utility().hasDeliveryItems(order));
		// Only one delivery address (301), so the order is not multi-address and the shipping
		// address list has one entry.
		assertFalse(utility().hasMultipleDeliveryAddress(order));
		assertEquals(1, utility().getMultipleShippingAddress(order).size());

		// A third item shipped by Express with no address of its own makes the order count as
		// having multiple delivery addresses.
		OrderItemAccessBean express = BrainTreeHostExample.item("HAT-3", 1, "10.00", "0", "0");
		express.shippingModeId = "3";
		order.items = new OrderItemAccessBean[] { order.items[0], order.items[1], express };
		assertTrue(utility().hasMultipleDeliveryAddress(order));
		// SOCKS-2 is expected to outprice HAT-3's 10.00.
		assertEquals("SOCKS-2", utility().getHighestPricedItem(new OrderItemAccessBean[] { express, order.items[1] })
				.getPartNumber());
		// With the pickup item removed, there is no in-store address and the result is null.
		order.items = new OrderItemAccessBean[] { order.items[1], express };
		assertNull(utility().getFirstInstoreAddress(order));
	}

	@Test
	void namesAndAddressesFallBackInOrder() throws Exception {
		OrderAccessBean order = orderWithPickup();
		AddressAccessBean home = utility().getFirstDeliveryAddress(order);
		// The delivery address gives the shopper's full name and counts as complete.
		assertEquals("Jane Shopper", utility().getName(home));
		assertTrue(utility().isCompleteAddress(home));
		// The first address is item 0's store address. Its name falls back to the nickname "Store
		// 12", and it is incomplete because only a nickname is set.
		AddressAccessBean store = utility().getFirstAddress(order);
		assertEquals("Store 12", utility().getName(store));
		assertFalse(utility().isCompleteAddress(store));
		// An address with no fields gives DEFAULT_SHIP_NAME.
		assertEquals(HCLBrainTreeUtility.DEFAULT_SHIP_NAME, utility().getName(new AddressAccessBean()));
		order.items[0].addressId = null;
		// Clearing item 0's address gives null, although item 1 still has address 301.
		assertNull(utility().getFirstAddress(order));
	}

	@Test
	void giftCardsFundingFlagAndPaymentMarks() throws Exception {
		PaymentInstruction card = BrainTreeHostExample.order("4002", "BrainTreeCreditCard", CARD);
		// A 20.00 instruction on the same order uses the GiftCard method, the value
		// GiftCardPayMethod has for this store, so the gift card amount is 20.00.
		PaymentInstruction gift = new PaymentInstruction("G4002", STORE.toString(), "4002", new BigDecimal("20.00"));
		gift.paymentMethod = "GiftCard";
		HostData.PAYMENT_INSTRUCTIONS.add(gift);
		assertEquals(new BigDecimal("20.00"), utility().getGiftCardAmount(HostData.ORDERS.get(card.getOrderId()), STORE));

		// The funding flag is off by default, and after the setting is turned on the helper
		// objects are cleared before it is read again.
		assertFalse(utility().isFundingHandleEnabled(STORE));
		config("FundingFailureHandleEnabled", "true");
		HCLBrainTreeProcessorHelper.braintreeObjects.clear();
		assertTrue(utility().isFundingHandleEnabled(STORE));

		FinancialTransaction tran = BrainTreeHostExample.transaction("M1", 1, null, BigDecimal.ONE);
		tran.setPayment(new com.ibm.commerce.payments.plugin.Payment("PM", card));
		// Marking success is expected to set state 2 and reason code "0". Marking failure sets
		// state 3 and response code "100".
		utility().markPaymentSuccessful(tran);
		assertEquals(2, tran.getState());
		assertEquals("0", tran.getReasonCode());
		utility().markPaymentFailed(tran, "declined");
		assertEquals(3, tran.getState());
		assertEquals("100", tran.getResponseCode());
	}
}
