package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.service.PayStateService;

import org.json.JSONObject;

public class PayStateServiceImpl implements PayStateService {

	private final Context context;
	private final ForumHttp http;

	public PayStateServiceImpl(Context context) {
		this.context = context;
		this.http = new ForumHttp(context);
	}

	/** Keeps the forum's pay state as the server gives it; unpaid (0) when no answer came. */
	@Override
	public void controll(String forumKey) {
		JSONObject answer = this.http.post("paystate", "forumKey", forumKey);
		SharedPreferencesDB.getInstance(this.context).setPayState(answer == null ? 0 : answer.optInt("payState"));
	}
}
