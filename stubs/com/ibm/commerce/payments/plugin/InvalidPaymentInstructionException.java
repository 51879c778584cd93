// Stand-in for the commerce server's payment InvalidPaymentInstructionException (a host program, not rebuilt here): the payment instruction is invalid.
package com.ibm.commerce.payments.plugin;

public class InvalidPaymentInstructionException extends PluginException {
}
