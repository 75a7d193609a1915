package com.brasanix.base.activity.utils;

import android.content.Context;

public class MCForumErrorUtil {

	/** The text of the string resource named like the code, or the code itself when none is. */
	public static String convertErrorCode(Context context, String errorCode) {
		int id = MCResource.getInstance(context).getStringId(errorCode);
		return id == 0 ? errorCode : context.getString(id);
	}
}
