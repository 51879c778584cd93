// Stand-in for the commerce server's payment ExtendedData (a host program, not rebuilt here): named values kept with a payment instruction or a transaction.
package com.ibm.commerce.payments.plugin;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

public class ExtendedData {
	private final Map<String, String> values = new LinkedHashMap<>();

	public ExtendedData() {
	}

	public ExtendedData(Map<String, String> values) {
		this.values.putAll(values);
	}

	public String getString(String name) {
		return values.get(name);
	}

	public void setString(String name, String value, boolean sensitive) {
		values.put(name, value);
	}

	public BigDecimal getBigDecimal(String name) {
		String value = values.get(name);
		return value == null ? null : new BigDecimal(value);
	}

	public void setBigDecimal(String name, BigDecimal value, boolean sensitive) {
		values.put(name, value == null ? null : value.toPlainString());
	}

	/** A copy of every name and value. */
	public Map<String, String> toMap() {
		return new LinkedHashMap<>(values);
	}

	@Override
	public String toString() {
		return values.toString();
	}
}
