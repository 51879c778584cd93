// Stand-in for the commerce server's payment controller FinancialTransaction (a host program, not rebuilt here): a stored transaction of a payment.
package com.ibm.commerce.payments.plugincontroller;

import com.ibm.commerce.payments.plugin.impl.FinancialTransactionImpl;

public class FinancialTransaction extends FinancialTransactionImpl {
	public FinancialTransaction(String id, short transactionType) {
		super(id);
		setTransactionType(transactionType);
	}
}
