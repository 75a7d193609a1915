package com.brasanix.base.activity.service;

import android.content.Context;

import java.io.Serializable;
import java.util.HashMap;

public class LoginInterceptor {

	public static boolean doInterceptor(Context context, Class<?> goToActivityClass, HashMap<String, Serializable> param) {
		return false;
	}

	public static boolean doInterceptor(Context context, HashMap<String, Serializable> param) {
		return false;
	}
}
