/*
 * Holds forum data in memory for the app's lifetime: the setting model and, keyed by board id,
 * each board's category list.
 */
package com.brasanix.base.activity.application;

import com.brasanix.forum.android.model.ClassficationTypeModel;
import com.brasanix.forum.android.model.SettingModel;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Forum data kept in memory while the app runs.
 */
public class ForumCacheData {

	private SettingModel settingModel = new SettingModel();
	/**
	 * Wrapped with synchronizedMap so single get and put calls from several threads are
	 * serialized; iterating over it still needs a synchronized block on the map itself.
	 */
	private final Map<Long, List<ClassficationTypeModel>> classficationTypeModelMap = Collections
			.synchronizedMap(new HashMap<Long, List<ClassficationTypeModel>>());
	private boolean selectClassification;
	private boolean all;

	public SettingModel getSettingModel() {
		return settingModel;
	}

	public void setSettingModel(SettingModel settingModel) {
		this.settingModel = settingModel;
	}

	public Map<Long, List<ClassficationTypeModel>> getClassficationTypeModelMap() {
		return classficationTypeModelMap;
	}

	public void setSelectClassification(boolean selectClassification) {
		this.selectClassification = selectClassification;
	}

	public void setAll(boolean all) {
		this.all = all;
	}
}
