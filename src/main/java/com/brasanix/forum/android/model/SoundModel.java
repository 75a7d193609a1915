package com.brasanix.forum.android.model;

public class SoundModel extends BaseModel {

	private static final long serialVersionUID = 1L;
	private String soundPath;
	private int soundTime;
	private int palyStatus;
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

	public int getPalyStatus() {
		return palyStatus;
	}

	public void setPalyStatus(int palyStatus) {
		this.palyStatus = palyStatus;
	}

	public int getPlayProgress() {
		return playProgress;
	}

	public void setPlayProgress(int playProgress) {
		this.playProgress = playProgress;
	}

}
