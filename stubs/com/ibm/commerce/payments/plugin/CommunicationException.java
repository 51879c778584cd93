// Stand-in for the commerce server's payment CommunicationException (a host program, not rebuilt here): the payment system could not be reached.
package com.ibm.commerce.payments.plugin;

public class CommunicationException extends PluginException {
}
