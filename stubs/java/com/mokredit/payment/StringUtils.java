package com.mokredit.payment;

/**
 * Stand-in for the string helper of a payment SDK, written from its callers: only isNotEmpty.
 */
public class StringUtils {

	/**
	 * True for a string that is neither null nor "".
	 */
	public static boolean isNotEmpty(String s) {
		return s != null && s.length() > 0;
	}
}
