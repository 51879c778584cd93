// Stand-in for the commerce server's payment Payment (a host program, not rebuilt here): an approval of a payment instruction with its deposits; the deposited amount is the sum the deposits processed.
package com.ibm.commerce.payments.plugin;

import com.ibm.commerce.payments.plugin.impl.FinancialTransactionImpl;
import com.ibm.commerce.payments.plugincontroller.PaymentInstruction;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class Payment {
	public String id;
	/** 2 once approved */
	public int state = 2;
	public PaymentInstruction paymentInstruction;
	public FinancialTransactionImpl approveTransaction;
	public List<FinancialTransaction> depositTransactions = new ArrayList<>();

	public Payment(String id, PaymentInstruction paymentInstruction) {
		this.id = id;
		this.paymentInstruction = paymentInstruction;
	}

	public String getId() {
		return id;
	}

	public int getState() {
		return state;
	}

	public PaymentInstruction getPaymentInstruction() {
		return paymentInstruction;
	}

	public FinancialTransaction getApproveTransaction() {
		return approveTransaction;
	}

	public List<FinancialTransaction> getDepositTransactions() {
		return depositTransactions;
	}

	public BigDecimal getDepositedAmount() {
		BigDecimal deposited = BigDecimal.ZERO;
		for (FinancialTransaction deposit : depositTransactions) {
			if (deposit.getProcessedAmount() != null) {
				deposited = deposited.add(deposit.getProcessedAmount());
			}
		}
		return deposited;
	}

	/** The approval, when there is one, then the deposits. */
	public List<FinancialTransactionImpl> getTransactions() {
		List<FinancialTransactionImpl> transactions = new ArrayList<>();
		if (approveTransaction != null) {
			transactions.add(approveTransaction);
		}
		for (FinancialTransaction deposit : depositTransactions) {
			transactions.add((FinancialTransactionImpl) deposit);
		}
		return transactions;
	}
}
