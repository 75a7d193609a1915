/*
 * A single shared instance carries one listener: the opening screen registers it with
 * setOnLoginChannelListener, and the mention screen fetches it and calls changeMentionFriend with
 * the chosen user.
 */
package com.brasanix.base.activity.delegate;

import com.brasanix.forum.android.model.UserInfoModel;

/**
 * Hands the friend picked on the mention screen back to the screen that opened it.
 */
public class MentionFriendReturnDelegate {

	public interface OnMentionChannelListener {
		void changeMentionFriend(UserInfoModel mentionFriend);
	}

	private static final MentionFriendReturnDelegate instance = new MentionFriendReturnDelegate();

	/**
	 * Only one listener is kept; a later registration replaces the earlier one, and it stays set
	 * until replaced.
	 */
	private OnMentionChannelListener onMentionChannelListener;

	private MentionFriendReturnDelegate() {
	}

	public static MentionFriendReturnDelegate getInstance() {
		return instance;
	}

	public OnMentionChannelListener getOnMentionChannelListener() {
		return onMentionChannelListener;
	}

	public void setOnLoginChannelListener(OnMentionChannelListener onMentionChannelListener) {
		this.onMentionChannelListener = onMentionChannelListener;
	}
}
