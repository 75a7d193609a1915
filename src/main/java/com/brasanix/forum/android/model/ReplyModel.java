/*
 * A reply: its author, its place in the thread, its date, a status and its body as content pieces.
 */
package com.brasanix.forum.android.model;

import java.util.List;

public class ReplyModel extends BaseModel {

	private static final long serialVersionUID = 1L;
	private long replyUserId;
	private String userNickName;
	/**
	 * An int set by whoever fills the model; nothing here numbers the replies.
	 */
	private int position;
	/**
	 * Held as a long; this class does no date conversion.
	 */
	private long postsDate;
	private int status;
	/**
	 * The same piece type as a topic's body; it stays null until set.
	 */
	private List<TopicContentModel> replyContentList;

	public long getReplyUserId() {
		return replyUserId;
	}

	public void setReplyUserId(long replyUserId) {
		this.replyUserId = replyUserId;
	}

	public String getUserNickName() {
		return userNickName;
	}

	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public long getPostsDate() {
		return postsDate;
	}

	public void setPostsDate(long postsDate) {
		this.postsDate = postsDate;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public List<TopicContentModel> getReplyContentList() {
		return replyContentList;
	}

	public void setReplyContentList(List<TopicContentModel> replyContentList) {
		this.replyContentList = replyContentList;
	}

}
