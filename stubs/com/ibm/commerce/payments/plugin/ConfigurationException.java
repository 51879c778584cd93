// Stand-in for the commerce server's payment ConfigurationException (a host program, not rebuilt here): the plug-in is configured wrongly.
package com.ibm.commerce.payments.plugin;

public class ConfigurationException extends PluginException {
}
