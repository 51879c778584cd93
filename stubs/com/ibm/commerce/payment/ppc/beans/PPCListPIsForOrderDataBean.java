// Stand-in for the commerce server's PPCListPIsForOrderDataBean (a host program, not rebuilt here): the payment instructions of an order, from HostData.
package com.ibm.commerce.payment.ppc.beans;

import com.ibm.commerce.host.HostData;
import com.ibm.commerce.payments.plugincontroller.PaymentInstruction;

import java.util.ArrayList;

public class PPCListPIsForOrderDataBean {
	private String orderId;
	private String storeId;
	private final ArrayList<PaymentInstruction> list = new ArrayList<>();

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public void populate() {
		list.clear();
		for (PaymentInstruction instruction : HostData.PAYMENT_INSTRUCTIONS) {
			if (instruction.getOrderId().equals(orderId) && instruction.getStore().equals(storeId)) {
				list.add(instruction);
			}
		}
	}

	public ArrayList getPaymentInstructionList() {
		return list;
	}
}
