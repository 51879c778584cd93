// Stand-in for the commerce server's payment PluginException (a host program, not rebuilt here): the base of the plug-in API's exceptions, with a message key and its bundle.
package com.ibm.commerce.payments.plugin;

import java.util.HashMap;
import java.util.Map;

public class PluginException extends Exception {
	private String messageKey;
	private String resourceBundleName;
	private String classSource;
	private String methodSource;
	private final Map<String, Object> properties = new HashMap<>();

	public PluginException() {
	}

	public PluginException(Throwable cause) {
		super(cause);
	}

	public String getMessageKey() {
		return messageKey;
	}

	public void setMessageKey(String messageKey) {
		this.messageKey = messageKey;
	}

	public String getResourceBundleName() {
		return resourceBundleName;
	}

	public void setResourceBundleName(String resourceBundleName) {
		this.resourceBundleName = resourceBundleName;
	}

	public void setClassSource(String classSource) {
		this.classSource = classSource;
	}

	public void setMethodSource(String methodSource) {
		this.methodSource = methodSource;
	}

	public void addProperty(String name, Object value) {
		properties.put(name, value);
	}
}
