package com.brasanix.base.activity.utils;

import android.content.Context;

public class MCStringBundleUtil {

	/** The string with its {0} filled with arg. */
	public static String resolveString(int stringResId, String arg, Context context) {
		return context.getString(stringResId).replace("{0}", arg);
	}
}
