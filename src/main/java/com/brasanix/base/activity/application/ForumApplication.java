/*
 * Process-wide holder: onCreate stores the application object in a static field so getInstance
 * works anywhere afterwards. It also keeps the in-memory forum cache and the current config model,
 * which saveConfigModel replaces.
 */
package com.brasanix.base.activity.application;

import android.app.Application;

import com.brasanix.forum.android.model.ConfigModel;

public class ForumApplication extends Application {

	private static ForumApplication instance;

	private final ForumCacheData forumCacheData = new ForumCacheData();
	private ConfigModel configModel = new ConfigModel();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static ForumApplication getInstance() {
		return instance;
	}

	public ConfigModel getConfigModel() {
		return configModel;
	}

	public void saveConfigModel(ConfigModel configModel) {
		this.configModel = configModel;
	}

	public ForumCacheData getForumCacheData() {
		return forumCacheData;
	}
}
