/*
 * Wraps a ResourceBundle so lookups check a shared override map first and fall back to the bundle,
 * letting values set through setNameValueParis replace bundle entries.
 */
package com.hcl.commerce.payments.braintree.processor.helper;

import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

public class HCLResourceBundle {
	
	ResourceBundle bundle;
	/**
	 * Static, so overrides apply to every instance, including each store's bundle.
	 */
	public static Map keyValuePairs = new HashMap();

	public HCLResourceBundle(ResourceBundle bundle) {
		this.bundle = bundle;
	}
	
	public boolean containsKey(String key) { 
		if (keyValuePairs.containsKey(key)) {
			return true;
		} else if (bundle.containsKey(key)) {
			return true;
		}
		return false;
	}
	
	public String getString (String key) { 
		String val = "";
		if (keyValuePairs.containsKey(key)) {
			val = (String) keyValuePairs.get(key);
		} else {
			// Throws MissingResourceException when neither holds the key.
			val = bundle.getString(key); 
		}
		return val;
	}
	
	public String setNameValueParis (String key, String value) {
		keyValuePairs.put(key, value);
		return "";
	}
	
	public Map getNameValueParis () {
		return keyValuePairs;
	}

}
