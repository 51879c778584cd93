// Stand-in for the commerce server's database (a host program, not rebuilt here): the rows the plug-in reads, kept in memory and filled by the host's part (the example, a test).
package com.ibm.commerce.host;

import com.ibm.commerce.common.objects.StoreAccessBean;
import com.ibm.commerce.order.objects.OrderAccessBean;
import com.ibm.commerce.payments.plugin.Payment;
import com.ibm.commerce.payments.plugin.impl.FinancialTransactionImpl;
import com.ibm.commerce.payments.plugincontroller.FinancialTransaction;
import com.ibm.commerce.payments.plugincontroller.PaymentInstruction;
import com.ibm.commerce.user.objects.AddressAccessBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class HostData {
	public static final Map<Integer, StoreAccessBean> STORES = new HashMap<>();
	/** language id to language code, e.g. "-1" to "en" */
	public static final Map<String, String> LANGUAGES = new HashMap<>();
	/** user id to logon id */
	public static final Map<String, String> LOGON_IDS = new HashMap<>();
	/** ship mode id to ship mode code */
	public static final Map<String, String> SHIP_MODE_CODES = new HashMap<>();
	public static final Map<String, AddressAccessBean> ADDRESSES = new HashMap<>();
	public static final Map<String, OrderAccessBean> ORDERS = new HashMap<>();
	public static final List<PaymentInstruction> PAYMENT_INSTRUCTIONS = new ArrayList<>();
	public static final List<Payment> PAYMENTS = new ArrayList<>();

	private HostData() {
	}

	/** The stored transaction with this id, among the approvals and deposits of every payment. */
	public static FinancialTransaction transaction(String id) {
		for (Payment payment : PAYMENTS) {
			for (FinancialTransactionImpl tran : payment.getTransactions()) {
				if (tran.getId().equals(id)) {
					return (FinancialTransaction) tran;
				}
			}
		}
		return null;
	}

	public static void clear() {
		STORES.clear();
		LANGUAGES.clear();
		LOGON_IDS.clear();
		SHIP_MODE_CODES.clear();
		ADDRESSES.clear();
		ORDERS.clear();
		PAYMENT_INSTRUCTIONS.clear();
		PAYMENTS.clear();
	}
}
