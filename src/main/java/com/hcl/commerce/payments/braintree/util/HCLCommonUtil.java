package com.hcl.commerce.payments.braintree.util;

/**
 * Small helpers shared by the plug-in's classes.
 */
public class HCLCommonUtil {

	/**
	 * True for null or a string of blanks only.
	 */
	public static boolean isEmptyString(String value) {
		// trim() drops every character up to U+0020, so tabs and line breaks also count as blank.
		return value == null || value.trim().length() == 0;
	}
}
