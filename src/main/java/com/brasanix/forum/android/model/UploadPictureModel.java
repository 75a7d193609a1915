/*
 * A picture chosen for upload: its file path, folder, name and the aid it gets. aid is a long here
 * but text in TopicDraftModel.
 */
package com.brasanix.forum.android.model;

public class UploadPictureModel extends BaseModel {

	private static final long serialVersionUID = 1L;
	private String picPath;
	private String folderPath;
	private String name;
	/**
	 * Starts at 0 until set.
	 */
	private long aid;

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public String getFolderPath() {
		return folderPath;
	}

	public void setFolderPath(String folderPath) {
		this.folderPath = folderPath;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getAid() {
		return aid;
	}

	public void setAid(long aid) {
		this.aid = aid;
	}

}
