package com.brasanix.forum.android.util;

import android.content.Context;

import com.brasanix.forum.android.service.delegate.MCLocationListener;

public class PhoneUtil {

	public static int getRawSize(Context context, int unit, int value) {
		return MCPhoneUtil.getRawSize(context, unit, value);
	}

	public static void getLocation(Context context, MCLocationListener listener) {
	}
}
