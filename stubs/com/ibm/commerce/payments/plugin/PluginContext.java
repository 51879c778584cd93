// Stand-in for the commerce server's payment PluginContext (a host program, not rebuilt here): the caller's context, here its locale.
package com.ibm.commerce.payments.plugin;

import java.util.Locale;

public class PluginContext {
	private final Locale locale;

	public PluginContext(Locale locale) {
		this.locale = locale;
	}

	public Locale getLocale() {
		return locale;
	}
}
