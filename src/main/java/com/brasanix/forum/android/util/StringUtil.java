/*
 * Checks whether strings are blank or digits only.
 */
package com.brasanix.forum.android.util;

public class StringUtil {

	public static boolean isEmpty(String str) {
		// Whitespace-only strings count as empty.
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNumeric(String str) {
		// "+" makes "" false; signs and decimal points fail.
		return str != null && str.matches("[0-9]+");
	}
}
