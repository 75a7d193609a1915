/*
 * A single shared instance hands out its collections by reference, so every screen that calls a
 * getter reads and changes the same objects; nothing here copies or clears them. The two maps are
 * LinkedHashMaps and so keep their keys in the order they were first put.
 */
package com.brasanix.base.activity.helper;

import com.brasanix.forum.android.model.UploadPictureModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The picture choices and uploads shared between the picture screens and the screens that use
 * them.
 */
public class MCSelectImageHelper {

	private static final MCSelectImageHelper instance = new MCSelectImageHelper();

	private final List<UploadPictureModel> uploadList = new ArrayList<UploadPictureModel>();
	private final Map<String, UploadPictureModel> selectedMap = new LinkedHashMap<String, UploadPictureModel>();
	private final List<String> pictureAlbumList = new ArrayList<String>();
	private final Map<String, UploadPictureModel> uploadPictureMap = new LinkedHashMap<String, UploadPictureModel>();
	private final List<UploadPictureModel> uploadPublishTotalList = new ArrayList<UploadPictureModel>();
	/**
	 * Starts false and changes only when a caller sets it.
	 */
	private boolean uploaded;

	private MCSelectImageHelper() {
	}

	public static MCSelectImageHelper getInstance() {
		return instance;
	}

	public List<UploadPictureModel> getUploadList() {
		return uploadList;
	}

	public Map<String, UploadPictureModel> getSelectedMap() {
		return selectedMap;
	}

	public List<String> getPictureAlbumList() {
		return pictureAlbumList;
	}

	public Map<String, UploadPictureModel> getUploadPictureMap() {
		return uploadPictureMap;
	}

	public List<UploadPictureModel> getUploadPublishTotalList() {
		return uploadPublishTotalList;
	}

	public boolean isUploaded() {
		return uploaded;
	}

	public void setUploaded(boolean uploaded) {
		this.uploaded = uploaded;
	}
}
