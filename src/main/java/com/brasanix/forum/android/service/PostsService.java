/*
 * The forum's boards, topics and posts as one set of calls. These cover paged lists of topics and
 * posts (page and pageSize), search, categories, publishing and replying, file uploads, favourites
 * and the image permission check.
 */
package com.brasanix.forum.android.service;

import com.brasanix.forum.android.model.BaseModel;
import com.brasanix.forum.android.model.BoardModel;
import com.brasanix.forum.android.model.ClassficationTypeModel;
import com.brasanix.forum.android.model.PostsModel;
import com.brasanix.forum.android.model.SettingModel;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.model.UploadPictureModel;
import com.brasanix.forum.android.model.UserInfoModel;

import java.util.List;

public interface PostsService {

	List<BoardModel> getBoardList();

	List<TopicModel> getBoardTopicList(long boardId, int page, int pageSize);

	List<TopicModel> getBoardTopicList(long boardId, int page, int pageSize, String sort);

	List<TopicModel> getPostTimeTopicList(long boardId, int page, int pageSize, boolean isImageList);

	List<TopicModel> searchTopicList(long boardId, String keyword, int page, int pageSize);

	List<ClassficationTypeModel> getCategoryList(long boardId);

	List<PostsModel> getPosts(long boardId, long topicId, int page, int pageSize, long authorId);

	List<PostsModel> getPostsByDesc(long boardId, long topicId, int page, int pageSize, long authorId);

	/**
	 * authorId comes before page and pageSize here, unlike in getPosts and getPostsByDesc, so
	 * callers must mind the order.
	 */
	List<PostsModel> getUserPosts(long boardId, long topicId, long authorId, int page, int pageSize);

	String createPublishTopicJson(String content, String splitChar, String tagImg,
			List<UserInfoModel> mentionedFriends, String audioPath, List<UploadPictureModel> pictures);

	/**
	 * longitude and latitude are both double and sit side by side, so passing them swapped
	 * compiles without any warning.
	 */
	BaseModel publishTopic(long boardId, String title, String content, boolean isRapid, double longitude,
			double latitude, String locationStr, int requireLocation, String aid, int classificationTypeId,
			int isImageTopic, SettingModel settingModel);

	BaseModel replyTopic(long boardId, long topicId, String content, String title, long toReplyId,
			boolean isQuote, long quoteUserId, double longitude, double latitude, String locationStr,
			int requireLocation, String aid, SettingModel settingModel);

	String createUploadJson(String type, String path, long boardId, int sortId);

	UploadPictureModel uploadImage(String path, String json, long userId, long boardId);

	UploadPictureModel uploadAttachment(String json, String path);

	BaseModel favoriteTopic(long boardId, long topicId, boolean favorite);

	BaseModel getImagePermission(long boardId);
}
