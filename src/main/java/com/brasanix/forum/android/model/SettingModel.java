/*
 * A board's posting options as int flags, which can nest: topicSettingModel and postSettingModel
 * are further SettingModel objects, and settingModelHash maps integer keys to more of them.
 * TopicDraftDBUtil saves a draft's isHidden, isAnonymous and isOnlyAuthor in topic_draft columns,
 * and SharedPreferencesDB keeps plugCheck.
 */
package com.brasanix.forum.android.model;

import java.util.HashMap;
import java.util.Map;

public class SettingModel extends BaseModel {

	private static final long serialVersionUID = 1L;
	/**
	 * Created with the object and never replaced; the getter returns this live map, so callers
	 * fill it in place.
	 */
	private Map<Integer, SettingModel> settingModelHash = new HashMap<Integer, SettingModel>();
	private SettingModel topicSettingModel;
	private SettingModel postSettingModel;
	/**
	 * These three ints round-trip through the INTEGER columns of the draft table.
	 */
	private int isHidden;
	private int isAnonymous;
	private int isOnlyAuthor;
	private int allowPostAttachment;
	private int topicDesc;
	/**
	 * The only field that SharedPreferencesDB.setConfigOfPowerModel stores.
	 */
	private int plugCheck;
	private long startTime;

	public Map<Integer, SettingModel> getSettingModelHash() {
		return settingModelHash;
	}

	public SettingModel getTopicSettingModel() {
		return topicSettingModel;
	}

	public void setTopicSettingModel(SettingModel topicSettingModel) {
		this.topicSettingModel = topicSettingModel;
	}

	public SettingModel getPostSettingModel() {
		return postSettingModel;
	}

	public void setPostSettingModel(SettingModel postSettingModel) {
		this.postSettingModel = postSettingModel;
	}

	public int getIsHidden() {
		return isHidden;
	}

	public void setIsHidden(int isHidden) {
		this.isHidden = isHidden;
	}

	public int getIsAnonymous() {
		return isAnonymous;
	}

	public void setIsAnonymous(int isAnonymous) {
		this.isAnonymous = isAnonymous;
	}

	public int getIsOnlyAuthor() {
		return isOnlyAuthor;
	}

	public void setIsOnlyAuthor(int isOnlyAuthor) {
		this.isOnlyAuthor = isOnlyAuthor;
	}

	public int getAllowPostAttachment() {
		return allowPostAttachment;
	}

	public void setAllowPostAttachment(int allowPostAttachment) {
		this.allowPostAttachment = allowPostAttachment;
	}

	public int getTopicDesc() {
		return topicDesc;
	}

	public void setTopicDesc(int topicDesc) {
		this.topicDesc = topicDesc;
	}

	public int getPlugCheck() {
		return plugCheck;
	}

	public void setPlugCheck(int plugCheck) {
		this.plugCheck = plugCheck;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

}
