package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.base.activity.application.ForumApplication;
import com.brasanix.forum.android.model.ConfigModel;
import com.brasanix.forum.android.service.ConfigService;

import org.json.JSONObject;

public class ConfigServiceImpl implements ConfigService {

	private final ForumHttp http;

	public ConfigServiceImpl(Context context) {
		this.http = new ForumHttp(context);
	}

	/**
	 * The application's config, updated with whether the forum has a portal (so the module list
	 * that getModuleListByNet puts into it stays); null when the server can't be reached.
	 */
	@Override
	public ConfigModel getConfigModel() {
		JSONObject answer = this.http.post("config");
		if (answer == null) {
			return null;
		}
		ConfigModel configModel = ForumHttp.result(ForumApplication.getInstance().getConfigModel(), answer);
		configModel.setHasPortal(answer.optInt("hasPortal") == 1);
		return configModel;
	}
}
