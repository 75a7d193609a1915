/*
 * A user's id and nickname, filled by UserServiceImpl at login and for each friend, with rs and
 * errorCode kept by BaseModel.
 */
package com.brasanix.forum.android.model;

public class UserInfoModel extends BaseModel {

	private static final long serialVersionUID = 1L;
	private long userId;
	private String nickname;
	private int platformId;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setPlatformId(int platformId) {
		this.platformId = platformId;
	}

}
