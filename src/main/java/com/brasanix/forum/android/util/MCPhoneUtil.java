/*
 * Converts sizes to pixels and reads the screen width.
 */
package com.brasanix.forum.android.util;

import android.content.Context;
import android.util.TypedValue;

public class MCPhoneUtil {

	/** value in the given unit (TypedValue.COMPLEX_UNIT_DIP ...) as whole pixels. */
	public static int getRawSize(Context context, int unit, int value) {
		// Rounded, not truncated: 48 dip at density 1.5 gives 72.0, so 72.
		return Math.round(TypedValue.applyDimension(unit, value, context.getResources().getDisplayMetrics()));
	}

	public static int getDisplayWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
