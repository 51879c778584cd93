// Stand-in for the commerce server's PluginMessages (a host program, not rebuilt here): messages looked up in a resource bundle.
package com.ibm.commerce.payments.plugin;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class PluginMessages {
	/**
	 * The text of key in the named bundle for the locale, formatted with args; the key itself when
	 * the bundle or the key is missing.
	 */
	public static String getMessage(String bundleName, String key, Object[] args, Locale locale, ClassLoader loader) {
		try {
			ResourceBundle bundle = loader == null ? ResourceBundle.getBundle(bundleName, locale)
					: ResourceBundle.getBundle(bundleName, locale, loader);
			String text = bundle.getString(key);
			return args == null ? text : MessageFormat.format(text, args);
		} catch (MissingResourceException e) {
			return key;
		}
	}
}
