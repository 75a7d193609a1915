/*
 * One instance, held for the current application context, reads and writes a private preferences
 * file. Each setter commits at once, and each getter falls back to a default (0, "", true or null)
 * for a key that was never written. Per-user values add the user id to a base key: for user 42,
 * the reply count lives under "replyCount42". The shipped settings are looked up by resource name
 * through MCResource on every call, not cached.
 */
package com.brasanix.forum.android.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.brasanix.base.activity.utils.MCResource;
import com.brasanix.forum.android.model.SettingModel;

/**
 * The app's settings and small per-user values, kept in its SharedPreferences. The settings that
 * ship with the app (forum key, channel id, WeChat key) are read from the string resources.
 */
public class SharedPreferencesDB {

	/**
	 * Name of the preferences file; renaming it would leave all stored values behind in the old
	 * file.
	 */
	private static final String PREFS_NAME = "mc_forum_prefs";

	private static SharedPreferencesDB instance;

	private final Context context;
	private final SharedPreferences prefs;

	private SharedPreferencesDB(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * synchronized so two threads can't both see a null instance and build two.
	 */
	public static synchronized SharedPreferencesDB getInstance(Context context) {
		// Keeping only the application context means the singleton never holds on to an activity
		// that has finished.
		Context appContext = context.getApplicationContext();
		// A new instance is made only on the first call or when the application context differs
		// from the held one.
		if (instance == null || instance.context != appContext) {
			instance = new SharedPreferencesDB(appContext);
		}
		return instance;
	}

	private String getSetting(String name) {
		return MCResource.getInstance(context).getString(name);
	}

	public String getForumKey() {
		return getSetting("mc_forum_forum_key");
	}

	public String getChannelId() {
		return getSetting("mc_forum_channel_id");
	}

	public String getWeiXinAppKey() {
		return getSetting("mc_forum_weixin_app_key");
	}

	/**
	 * 0 means no user id has been stored.
	 */
	public long getUserId() {
		return prefs.getLong("userId", 0);
	}

	public void setUserId(long userId) {
		// commit() writes to disk on the calling thread before returning.
		prefs.edit().putLong("userId", userId).commit();
	}

	public String getToken() {
		return prefs.getString("token", "");
	}

	public void setToken(String token) {
		prefs.edit().putString("token", token).commit();
	}

	/**
	 * Only plugCheck is taken from the model, and the model must not be null.
	 */
	public void setConfigOfPowerModel(SettingModel settingModel) {
		prefs.edit().putInt("plugCheck", settingModel.getPlugCheck()).commit();
	}

	public int getConfigOfPowerModelPlugCheck() {
		return prefs.getInt("plugCheck", 0);
	}

	public long getStartTime() {
		return prefs.getLong("startTime", 0);
	}

	public void setStartTime(long startTime) {
		prefs.edit().putLong("startTime", startTime).commit();
	}

	public void setPayState(int payState) {
		prefs.edit().putInt("payState", payState).commit();
	}

	/**
	 * The count is kept per user, so switching users shows each user's own number.
	 */
	public int getAtMeCount(long userId) {
		return prefs.getInt("atMeCount" + userId, 0);
	}

	public void setAtMeCount(long userId, int count) {
		prefs.edit().putInt("atMeCount" + userId, count).commit();
	}

	public int getReplyCount(long userId) {
		return prefs.getInt("replyCount" + userId, 0);
	}

	public void setReplyCount(long userId, int count) {
		prefs.edit().putInt("replyCount" + userId, count).commit();
	}

	public void setPushMsgListJson(String json) {
		prefs.edit().putString("pushMsgListJson", json).commit();
	}

	/** True while the user lets the app look up the location (the default). */
	public boolean getLocationFlag(long userId) {
		return prefs.getBoolean("locationFlag" + userId, true);
	}

	public void setLocationFlag(long userId, boolean flag) {
		prefs.edit().putBoolean("locationFlag" + userId, flag).commit();
	}

	/** 1 or 2: the row style of the topic lists. */
	public int getTopicListDisplayStyle() {
		// The string is parsed on every call; text that isn't an integer makes parseInt throw
		// NumberFormatException.
		return Integer.parseInt(getSetting("mc_forum_topic_list_display_style"));
	}

	/** The user's last location as "longitude;latitude;address", or null. */
	public String getLocation(long userId) {
		return prefs.getString("location" + userId, null);
	}

	public void setLocation(long userId, String location) {
		// Passing null removes the key, after which getLocation returns null again.
		prefs.edit().putString("location" + userId, location).commit();
	}
}
