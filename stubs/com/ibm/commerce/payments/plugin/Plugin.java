// Stand-in for the commerce server's payment Plugin (a host program, not rebuilt here): the interface a payment plug-in implements.
package com.ibm.commerce.payments.plugin;

public interface Plugin {
	FinancialTransaction approve(PluginContext context, FinancialTransaction tran, boolean isLive) throws PluginException;

	FinancialTransaction approveAndDeposit(PluginContext context, FinancialTransaction tran, boolean isLive)
			throws PluginException;

	boolean checkHealth();

	void checkPaymentInstruction(PluginContext context, PaymentInstruction instruction) throws PluginException;

	FinancialTransaction credit(PluginContext context, FinancialTransaction tran, boolean isLive) throws PluginException;

	FinancialTransaction deposit(PluginContext context, FinancialTransaction tran, boolean isLive) throws PluginException;

	String getMessage(PluginContext context, String key);

	FinancialTransaction reverseApproval(PluginContext context, FinancialTransaction tran, boolean isLive)
			throws PluginException;

	FinancialTransaction reverseCredit(PluginContext context, FinancialTransaction tran, boolean isLive)
			throws PluginException;

	FinancialTransaction reverseDeposit(PluginContext context, FinancialTransaction tran, boolean isLive)
			throws PluginException;

	void validatePaymentInstruction(PluginContext context, PaymentInstruction instruction) throws PluginException;
}
