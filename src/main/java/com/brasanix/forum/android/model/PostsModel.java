/*
 * One entry of a topic's detail list, holding a topic, a reply, the board name and paging values.
 */
package com.brasanix.forum.android.model;

public class PostsModel extends BaseModel {

	private static final long serialVersionUID = 1L;
	private TopicModel topic;
	private ReplyModel reply;
	private String boardName;
	/**
	 * A boolean here, while TopicModel's hasNext is an int.
	 */
	private boolean hasNext;
	/**
	 * Kept apart from TopicModel's totalNum, so the two may be filled by different calls.
	 */
	private int totalNum;

	public TopicModel getTopic() {
		return topic;
	}

	public void setTopic(TopicModel topic) {
		this.topic = topic;
	}

	public ReplyModel getReply() {
		return reply;
	}

	public void setReply(ReplyModel reply) {
		this.reply = reply;
	}

	public String getBoardName() {
		return boardName;
	}

	public void setBoardName(String boardName) {
		this.boardName = boardName;
	}

	public boolean isHasNext() {
		return hasNext;
	}

	public void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

}
