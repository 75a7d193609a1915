package com.brasanix.ad.android.ui.widget.manager;

import android.content.Context;

/**
 * Stand-in for the ad service's AdManager: the ad service can't be had here, so it shows no ads
 * and init and recyclAdByTag do nothing.
 */
public class AdManager {

	private static final AdManager instance = new AdManager();

	public static AdManager getInstance() {
		return instance;
	}

	public void init(Context context, String forumKey, String channelId, long userId) {
	}

	public void recyclAdByTag(String tag) {
	}
}
