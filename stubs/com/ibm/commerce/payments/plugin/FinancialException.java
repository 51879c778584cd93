// Stand-in for the commerce server's payment FinancialException (a host program, not rebuilt here): a financial transaction failed.
package com.ibm.commerce.payments.plugin;

public class FinancialException extends PluginException {
}
