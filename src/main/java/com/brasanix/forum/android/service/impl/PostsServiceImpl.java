package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.forum.android.model.BaseModel;
import com.brasanix.forum.android.model.BoardModel;
import com.brasanix.forum.android.model.ClassficationTypeModel;
import com.brasanix.forum.android.model.PostsModel;
import com.brasanix.forum.android.model.SettingModel;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.model.UploadPictureModel;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.PostsService;

import java.util.List;

public class PostsServiceImpl implements PostsService {

	public PostsServiceImpl(Context context) {
	}

	public void getModuleListByNet() {
	}

	public SettingModel getSettingModel(String boardId) {
		return null;
	}

	@Override
	public List<BoardModel> getBoardList() {
		return null;
	}

	@Override
	public List<TopicModel> getBoardTopicList(long boardId, int page, int pageSize) {
		return null;
	}

	@Override
	public List<TopicModel> getBoardTopicList(long boardId, int page, int pageSize, String sort) {
		return null;
	}

	@Override
	public List<TopicModel> getPostTimeTopicList(long boardId, int page, int pageSize, boolean isImageList) {
		return null;
	}

	@Override
	public List<TopicModel> searchTopicList(long boardId, String keyword, int page, int pageSize) {
		return null;
	}

	@Override
	public List<ClassficationTypeModel> getCategoryList(long boardId) {
		return null;
	}

	@Override
	public List<PostsModel> getPosts(long boardId, long topicId, int page, int pageSize, long authorId) {
		return null;
	}

	@Override
	public List<PostsModel> getPostsByDesc(long boardId, long topicId, int page, int pageSize, long authorId) {
		return null;
	}

	@Override
	public List<PostsModel> getUserPosts(long boardId, long topicId, long authorId, int page, int pageSize) {
		return null;
	}

	@Override
	public String createPublishTopicJson(String content, String splitChar, String tagImg, List<UserInfoModel> mentionedFriends, String audioPath, List<UploadPictureModel> pictures) {
		return null;
	}

	@Override
	public BaseModel publishTopic(long boardId, String title, String content, boolean isRapid, double longitude, double latitude, String locationStr, int requireLocation, String aid, int classificationTypeId, int isImageTopic, SettingModel settingModel) {
		return null;
	}

	@Override
	public BaseModel replyTopic(long boardId, long topicId, String content, String title, long toReplyId, boolean isQuote, long quoteUserId, double longitude, double latitude, String locationStr, int requireLocation, String aid, SettingModel settingModel) {
		return null;
	}

	@Override
	public String createUploadJson(String type, String path, long boardId, int sortId) {
		return null;
	}

	@Override
	public UploadPictureModel uploadImage(String path, String json, long userId, long boardId) {
		return null;
	}

	@Override
	public UploadPictureModel uploadAttachment(String json, String path) {
		return null;
	}

	@Override
	public BaseModel favoriteTopic(long boardId, long topicId, boolean favorite) {
		return null;
	}

	@Override
	public BaseModel getImagePermission(long boardId) {
		return null;
	}
}
