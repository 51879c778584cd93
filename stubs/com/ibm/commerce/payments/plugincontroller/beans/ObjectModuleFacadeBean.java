// Stand-in for the commerce server's ObjectModuleFacadeBean (a host program, not rebuilt here): reads and writes stored transactions in HostData.
package com.ibm.commerce.payments.plugincontroller.beans;

import com.ibm.commerce.host.HostData;
import com.ibm.commerce.payments.plugin.ExtendedData;
import com.ibm.commerce.payments.plugincontroller.FinancialTransaction;
import com.ibm.commerce.payments.plugincontroller.plugin.PaymentsDataHelper;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class ObjectModuleFacadeBean {

	public PPCPayTranData getFinancialTransaction(String id) {
		PPCPayTranData data = new PPCPayTranData();
		PaymentsDataHelper.updatePPCTransData(data, HostData.transaction(id));
		return data;
	}

	/** The stored extended data, as name and value entries. */
	public Collection<Map.Entry<String, String>> getExtendedDataforPaymentTransaction(String id) {
		return HostData.transaction(id).getExtendedData().toMap().entrySet();
	}

	/** Stores the transaction's fields and replaces its extended data with the entries given. */
	public void updatePaymentTransaction(String id, PPCPayTranData data, Collection<Map.Entry<String, String>> extendedData,
			Object unused) {
		FinancialTransaction stored = HostData.transaction(id);
		stored.setProcessedAmount(data.processedAmount);
		stored.setReferenceNumber(data.referenceNumber);
		stored.setResponseCode(data.responseCode);
		stored.setReasonCode(data.reasonCode);
		stored.setState(data.state);
		Map<String, String> values = new LinkedHashMap<>();
		for (Map.Entry<String, String> entry : extendedData) {
			values.put(entry.getKey(), entry.getValue());
		}
		stored.setExtendedData(new ExtendedData(values));
	}
}
