/*
 * A topic in the lists and on the detail screen: its ids, title, author, counters, flags, body
 * pieces and paging values. It also carries classification data, as sub-topics and as category
 * entries. The two classification lists start empty, but their setters accept any list, null
 * included. TopicListActivityDelegate receives a whole TopicModel when a classify topic is chosen.
 */
package com.brasanix.forum.android.model;

import java.util.ArrayList;
import java.util.List;

public class TopicModel extends BaseModel {

	private static final long serialVersionUID = 1L;
	/**
	 * Together with boardId this places the topic; both start at 0.
	 */
	private long topicId;
	private long boardId;
	private String title;
	private String desc;
	private long userId;
	private String userNickName;
	private int replies;
	/**
	 * Held as a long with no conversion in this class.
	 */
	private long createDate;
	private int essence;
	private int status;
	/**
	 * An int flag, not a boolean, like essence and status.
	 */
	private int isFavor;
	private String topicUrl;
	/**
	 * Unlike the classification lists, this one starts null.
	 */
	private List<TopicContentModel> topicContentList;
	private int totalNum;
	/**
	 * An int here, while PostsModel keeps hasNext as a boolean.
	 */
	private int hasNext;
	private int isOnlyTopicType;
	/**
	 * Starts as an empty list, so reading it before any set gives size 0, not null.
	 */
	private List<TopicModel> classficationTopModelList = new ArrayList<TopicModel>();
	/**
	 * Entries carry a select flag that the publish screen's category adapter toggles, so a shared
	 * list keeps that state.
	 */
	private List<ClassficationTypeModel> classficationTypeModelList = new ArrayList<ClassficationTypeModel>();

	public long getTopicId() {
		return topicId;
	}

	public void setTopicId(long topicId) {
		this.topicId = topicId;
	}

	public long getBoardId() {
		return boardId;
	}

	public void setBoardId(long boardId) {
		this.boardId = boardId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getUserNickName() {
		return userNickName;
	}

	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}

	public int getReplies() {
		return replies;
	}

	public void setReplies(int replies) {
		this.replies = replies;
	}

	public long getCreateDate() {
		return createDate;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

	public int getEssence() {
		return essence;
	}

	public void setEssence(int essence) {
		this.essence = essence;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getIsFavor() {
		return isFavor;
	}

	public void setIsFavor(int isFavor) {
		this.isFavor = isFavor;
	}

	public String getTopicUrl() {
		return topicUrl;
	}

	public void setTopicUrl(String topicUrl) {
		this.topicUrl = topicUrl;
	}

	public List<TopicContentModel> getTopicContentList() {
		return topicContentList;
	}

	public void setTopicContentList(List<TopicContentModel> topicContentList) {
		this.topicContentList = topicContentList;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

	public int getHasNext() {
		return hasNext;
	}

	public void setHasNext(int hasNext) {
		this.hasNext = hasNext;
	}

	public int getIsOnlyTopicType() {
		return isOnlyTopicType;
	}

	public void setIsOnlyTopicType(int isOnlyTopicType) {
		this.isOnlyTopicType = isOnlyTopicType;
	}

	/**
	 * Returns the live list, so changes made through it affect this model.
	 */
	public List<TopicModel> getClassficationTopModelList() {
		return classficationTopModelList;
	}

	public void setClassficationTopModelList(List<TopicModel> classficationTopModelList) {
		this.classficationTopModelList = classficationTopModelList;
	}

	public List<ClassficationTypeModel> getClassficationTypeModelList() {
		return classficationTypeModelList;
	}

	/**
	 * Replacing the list drops every select state held by the old entries.
	 */
	public void setClassficationTypeModelList(List<ClassficationTypeModel> classficationTypeModelList) {
		this.classficationTypeModelList = classficationTypeModelList;
	}

	/**
	 * Declared after the accessors; it starts at 0 like the other ints.
	 */
	private int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	private String baseUrl;

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	/**
	 * Starts null, as does baseUrl.
	 */
	private String picPath;

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}
}
