// Stand-in for the commerce server's PPCPayTranExtendedDataDataBean (a host program, not rebuilt here): a stored transaction's extended data, read as a copy from HostData.
package com.ibm.commerce.payment.ppc.beans;

import com.ibm.commerce.host.HostData;
import com.ibm.commerce.payments.plugin.ExtendedData;

public class PPCPayTranExtendedDataDataBean {
	private String payTranId;
	private ExtendedData extData;

	public void setPayTranID(String payTranId) {
		this.payTranId = payTranId;
	}

	public void populate() {
		extData = new ExtendedData(HostData.transaction(payTranId).getExtendedData().toMap());
	}

	public ExtendedData getExtData() {
		return extData;
	}
}
