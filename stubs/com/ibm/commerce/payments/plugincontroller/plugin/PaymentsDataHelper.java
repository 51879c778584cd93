// Stand-in for the commerce server's PaymentsDataHelper (a host program, not rebuilt here): copies a transaction into its stored form.
package com.ibm.commerce.payments.plugincontroller.plugin;

import com.ibm.commerce.payments.plugin.ExtendedData;
import com.ibm.commerce.payments.plugin.FinancialTransaction;
import com.ibm.commerce.payments.plugincontroller.beans.PPCPayTranData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class PaymentsDataHelper {

	public static void updatePPCTransData(PPCPayTranData data, FinancialTransaction tran) {
		data.processedAmount = tran.getProcessedAmount();
		data.referenceNumber = tran.getReferenceNumber();
		data.responseCode = tran.getResponseCode();
		data.reasonCode = tran.getReasonCode();
		data.state = tran.getState();
	}

	/** The stored entries with every value of the extended data put over them. */
	public static Collection<Map.Entry<String, String>> updatePPCExtendedDataCollection(
			Collection<Map.Entry<String, String>> stored, ExtendedData extendedData) {
		Map<String, String> values = new LinkedHashMap<>();
		for (Map.Entry<String, String> entry : stored) {
			values.put(entry.getKey(), entry.getValue());
		}
		values.putAll(extendedData.toMap());
		return new ArrayList<>(values.entrySet());
	}
}
