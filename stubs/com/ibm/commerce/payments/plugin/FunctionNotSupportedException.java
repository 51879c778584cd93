// Stand-in for the commerce server's payment FunctionNotSupportedException (a host program, not rebuilt here): the plug-in does not support the operation.
package com.ibm.commerce.payments.plugin;

public class FunctionNotSupportedException extends PluginException {
}
