// Stand-in for the commerce server's PPCListPaymentsForPIDataBean (a host program, not rebuilt here): the payments of a payment instruction, from HostData.
package com.ibm.commerce.payment.ppc.beans;

import com.ibm.commerce.host.HostData;
import com.ibm.commerce.payments.plugin.Payment;

import java.util.ArrayList;
import java.util.List;

public class PPCListPaymentsForPIDataBean {
	private String piId;
	private final List<Payment> list = new ArrayList<>();

	public void setPIId(String piId) {
		this.piId = piId;
	}

	public void populate() {
		list.clear();
		for (Payment payment : HostData.PAYMENTS) {
			if (payment.getPaymentInstruction().getId().equals(piId)) {
				list.add(payment);
			}
		}
	}

	public int getListSize() {
		return list.size();
	}

	public Payment getPaymentListData(int index) {
		return list.get(index);
	}
}
