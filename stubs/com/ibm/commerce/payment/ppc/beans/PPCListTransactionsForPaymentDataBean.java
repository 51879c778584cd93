// Stand-in for the commerce server's PPCListTransactionsForPaymentDataBean (a host program, not rebuilt here): the stored transactions of a payment, from HostData.
package com.ibm.commerce.payment.ppc.beans;

import com.ibm.commerce.host.HostData;
import com.ibm.commerce.payments.plugin.Payment;
import com.ibm.commerce.payments.plugin.impl.FinancialTransactionImpl;
import com.ibm.commerce.payments.plugincontroller.FinancialTransaction;

import java.util.ArrayList;
import java.util.List;

public class PPCListTransactionsForPaymentDataBean {
	private String paymentId;
	private final List<FinancialTransactionImpl> list = new ArrayList<>();

	public void setPaymentId(String paymentId) {
		this.paymentId = paymentId;
	}

	public void populate() {
		list.clear();
		for (Payment payment : HostData.PAYMENTS) {
			if (payment.getId().equals(paymentId)) {
				list.addAll(payment.getTransactions());
			}
		}
	}

	public List getTransactionsList() {
		return list;
	}

	public FinancialTransaction getTransactionListData(int index) {
		return (FinancialTransaction) list.get(index);
	}
}
