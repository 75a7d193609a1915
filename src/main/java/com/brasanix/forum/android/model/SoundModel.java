/*
 * A recorded sound: its file path and length, and its play status and progress. All three ints
 * start at 0.
 */
package com.brasanix.forum.android.model;

public class SoundModel extends BaseModel {

	private static final long serialVersionUID = 1L;
	private String soundPath;
	private int soundTime;
	private int playStatus;
	private int playProgress;

	public String getSoundPath() {
		return soundPath;
	}

	public void setSoundPath(String soundPath) {
		this.soundPath = soundPath;
	}

	public void setSoundTime(int soundTime) {
		this.soundTime = soundTime;
	}

	public int getPlayStatus() {
		return playStatus;
	}

	public void setPlayStatus(int playStatus) {
		this.playStatus = playStatus;
	}

	public int getPlayProgress() {
		return playProgress;
	}

	public void setPlayProgress(int playProgress) {
		this.playProgress = playProgress;
	}

}
