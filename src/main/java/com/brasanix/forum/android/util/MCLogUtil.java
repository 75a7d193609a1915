/*
 * Sends messages to Android's log at error level.
 */
package com.brasanix.forum.android.util;

import android.util.Log;

public class MCLogUtil {

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
