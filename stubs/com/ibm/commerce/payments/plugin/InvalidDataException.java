// Stand-in for the commerce server's payment InvalidDataException (a host program, not rebuilt here): the data passed is invalid.
package com.ibm.commerce.payments.plugin;

public class InvalidDataException extends PluginException {
}
