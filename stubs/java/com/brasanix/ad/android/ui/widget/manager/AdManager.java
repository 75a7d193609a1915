package com.brasanix.ad.android.ui.widget.manager;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the ad service's AdManager: the ad service can't be had here, so it shows no ads.
 * init keeps its arguments; the ads that a screen puts under a tag are dropped by recyclAdByTag.
 */
public class AdManager {

	private static final AdManager instance = new AdManager();

	private Context context;
	private String forumKey;
	private String channelId;
	private long userId;
	private final Map<String, List<Object>> adsByTag = new HashMap<String, List<Object>>();

	public static AdManager getInstance() {
		return instance;
	}

	public void init(Context context, String forumKey, String channelId, long userId) {
		this.context = context;
		this.forumKey = forumKey;
		this.channelId = channelId;
		this.userId = userId;
	}

	public void recyclAdByTag(String tag) {
		adsByTag.remove(tag);
	}
}
