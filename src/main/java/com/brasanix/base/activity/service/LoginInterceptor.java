package com.brasanix.base.activity.service;

import android.content.Context;
import android.content.Intent;

import com.brasanix.base.activity.LoginActivity;
import com.brasanix.forum.android.service.impl.UserServiceImpl;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The sign-in gate: lets a signed-in user through; otherwise opens the login screen, which starts
 * goToActivityClass with the param extras once the user has signed in.
 */
public class LoginInterceptor {

	public static boolean doInterceptor(Context context, Class<?> goToActivityClass, HashMap<String, Serializable> param) {
		if (new UserServiceImpl(context).isLogin()) {
			return true;
		}
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra("goToActivityClass", goToActivityClass);
		intent.putExtra("goParam", param);
		context.startActivity(intent);
		return false;
	}

	public static boolean doInterceptor(Context context, HashMap<String, Serializable> param) {
		return doInterceptor(context, null, param);
	}
}
