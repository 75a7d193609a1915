/*
 * Turns the forum server's JSON answers into the app's models, one ForumHttp post per action. List
 * methods map the answer's "list" array item by item with opt defaults, then call ForumHttp.result
 * on the first item and set the answer's totals on it; the topic and post lists add a blank item
 * so that status still reaches the caller when no items came. Topic and reply bodies share one
 * JSON shape, written by createPublishTopicJson and read back by contents. Uploads pass the JSON
 * from createUploadJson into upload, which reads only type and boardId from it.
 */
package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.base.activity.application.ForumApplication;
import com.brasanix.base.activity.utils.MCResource;
import com.brasanix.forum.android.model.BaseModel;
import com.brasanix.forum.android.model.BoardModel;
import com.brasanix.forum.android.model.ClassficationTypeModel;
import com.brasanix.forum.android.model.ModuleModel;
import com.brasanix.forum.android.model.PostsModel;
import com.brasanix.forum.android.model.ReplyModel;
import com.brasanix.forum.android.model.SettingModel;
import com.brasanix.forum.android.model.TopicContentModel;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.model.UploadPictureModel;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The forum's boards, topics and posts, read from and written to the forum server. A list comes
 * back null when the server can't be reached; its first item carries rs, errorCode and the paging.
 */
public class PostsServiceImpl implements PostsService {

	private final Context context;
	private final ForumHttp http;

	public PostsServiceImpl(Context context) {
		this.context = context;
		this.http = new ForumHttp(context);
	}

	/** Fetches the module list into the application's config. */
	public void getModuleListByNet() {
		JSONObject answer = this.http.post("modules");
		// With no answer the application's module list is left as it was.
		if (answer == null) {
			return;
		}
		List<ModuleModel> modules = new ArrayList<ModuleModel>();
		JSONArray items = answer.optJSONArray("list");
		// The null test in the loop condition turns a missing "list" into an empty module list.
		for (int i = 0; items != null && i < items.length(); i++) {
			ModuleModel module = new ModuleModel();
			module.setModuleId(items.optJSONObject(i).optLong("moduleId"));
			module.setModuleName(items.optJSONObject(i).optString("moduleName"));
			modules.add(module);
		}
		// Replaces the module list held in the application-wide config model, where other screens
		// read it.
		ForumApplication.getInstance().getConfigModel().setModuleList(modules);
	}

	/** The global settings with the settings of each board by board id; null when none came. */
	public SettingModel getSettingModel(String boardId) {
		JSONObject answer = this.http.post("settings", "boardId", boardId);
		if (answer == null) {
			return null;
		}
		// ForumHttp.result returns the model it is given, so the settings object built here is the
		// one filled below.
		SettingModel settingModel = ForumHttp.result(new SettingModel(), answer);
		settingModel.setPlugCheck(answer.optInt("plugCheck"));
		settingModel.setStartTime(answer.optLong("startTime"));
		JSONArray items = answer.optJSONArray("list");
		for (int i = 0; items != null && i < items.length(); i++) {
			JSONObject item = items.optJSONObject(i);
			SettingModel board = new SettingModel();
			SettingModel topic = new SettingModel();
			SettingModel post = new SettingModel();
			// Each board entry splits into topic settings (hidden, anonymous, only-author) and
			// post settings (attachments), both hung on a per-board SettingModel.
			topic.setIsHidden(item.optInt("isHidden"));
			topic.setIsAnonymous(item.optInt("isAnonymous"));
			topic.setIsOnlyAuthor(item.optInt("isOnlyAuthor"));
			post.setAllowPostAttachment(item.optInt("allowPostAttachment"));
			board.setTopicSettingModel(topic);
			board.setPostSettingModel(post);
			board.setTopicDesc(item.optInt("topicDesc"));
			// Keyed by the int boardId; a second entry with the same id replaces the first.
			settingModel.getSettingModelHash().put(item.optInt("boardId"), board);
		}
		return settingModel;
	}

	@Override
	public List<BoardModel> getBoardList() {
		JSONObject answer = this.http.post("boards");
		if (answer == null) {
			return null;
		}
		List<BoardModel> boards = new ArrayList<BoardModel>();
		JSONArray items = answer.optJSONArray("list");
		for (int i = 0; items != null && i < items.length(); i++) {
			// Every board, not just the first, gets the answer's result fields.
			BoardModel board = ForumHttp.result(new BoardModel(), answer);
			board.setBoardId(items.optJSONObject(i).optLong("boardId"));
			board.setBoardName(items.optJSONObject(i).optString("boardName"));
			boards.add(board);
		}
		return boards;
	}

	@Override
	public List<TopicModel> getBoardTopicList(long boardId, int page, int pageSize) {
		// The plain board listing is the "all" sort with no keyword; the other topic lists differ
		// only in sort or keyword.
		return this.getTopicList(boardId, page, pageSize, "all", null);
	}

	/** sort: "essence" or "top". */
	@Override
	public List<TopicModel> getBoardTopicList(long boardId, int page, int pageSize, String sort) {
		return this.getTopicList(boardId, page, pageSize, sort, null);
	}

	@Override
	public List<TopicModel> getPostTimeTopicList(long boardId, int page, int pageSize, boolean isImageList) {
		return this.getTopicList(boardId, page, pageSize, "new", null);
	}

	@Override
	public List<TopicModel> searchTopicList(long boardId, String keyword, int page, int pageSize) {
		return this.getTopicList(boardId, page, pageSize, "all", keyword);
	}

	/**
	 * The page of topics. An error answer, or a board without such topics, gives one item that
	 * only carries the answer's rs, errorCode and totals.
	 */
	private List<TopicModel> getTopicList(long boardId, int page, int pageSize, String sort, String keyword) {
		// Arguments go as name/value pairs after the action name.
		JSONObject answer = this.http.post("topics", "boardId", boardId, "page", page, "pageSize", pageSize,
				"sort", sort, "keyword", keyword);
		if (answer == null) {
			return null;
		}
		List<TopicModel> topics = this.topics(answer.optJSONArray("list"));
		// A blank topic is added only when no topics came and the answer failed or reports zero
		// topics. With rs 1, totalNum 40 and a page past the end, the list stays empty and carries
		// nothing.
		if (topics.isEmpty() && (answer.optInt("rs") != 1 || answer.optInt("totalNum") == 0)) {
			topics.add(new TopicModel());
		}
		if (!topics.isEmpty()) {
			// The status and paging go onto the first real topic when there is one, beside its own
			// fields.
			TopicModel first = ForumHttp.result(topics.get(0), answer);
			first.setTotalNum(answer.optInt("totalNum"));
			first.setHasNext(answer.optInt("hasNext"));
			first.setIsOnlyTopicType(answer.optInt("isOnlyTopicType"));
			first.setClassficationTypeModelList(this.categories(answer));
			// Top topics are mapped the same way as the page's topics.
			first.setClassficationTopModelList(this.topics(answer.optJSONArray("topTopics")));
		}
		return topics;
	}

	private List<TopicModel> topics(JSONArray items) {
		List<TopicModel> topics = new ArrayList<TopicModel>();
		// A null array gives an empty list.
		for (int i = 0; items != null && i < items.length(); i++) {
			topics.add(this.topic(items.optJSONObject(i)));
		}
		return topics;
	}

	/**
	 * Builds one topic from a list item; its content is a JSON string parsed by contents, from
	 * which the first text becomes the description and the first picture the thumbnail.
	 */
	private TopicModel topic(JSONObject item) {
		TopicModel topic = new TopicModel();
		topic.setTopicId(item.optLong("topicId"));
		topic.setBoardId(item.optLong("boardId"));
		topic.setTitle(item.optString("title"));
		topic.setUserId(item.optLong("userId"));
		topic.setUserNickName(item.optString("userNickName"));
		topic.setReplies(item.optInt("replies"));
		topic.setCreateDate(item.optLong("createDate"));
		topic.setEssence(item.optInt("essence"));
		topic.setStatus(item.optInt("status"));
		topic.setIsFavor(item.optInt("isFavor"));
		// The null default gives null rather than "" when the answer has no topicUrl.
		topic.setTopicUrl(item.optString("topicUrl", null));
		topic.setTopicContentList(this.contents(item.optString("content")));
		for (TopicContentModel content : topic.getTopicContentList()) {
			// The null checks keep only the first text item and the first picture; later ones are
			// skipped.
			if (content.getType() == 0 && topic.getDesc() == null) {
				topic.setDesc(content.getInfor());
			}
			// The first picture is the topic's thumbnail: its folder URL and its file name.
			if (content.getType() == 1 && topic.getPicPath() == null) {
				int slash = content.getInfor().lastIndexOf('/') + 1;
				topic.setBaseUrl(content.getInfor().substring(0, slash));
				topic.setPicPath(content.getInfor().substring(slash));
			}
		}
		return topic;
	}

	/** The content JSON that createPublishTopicJson builds, as content items. */
	private List<TopicContentModel> contents(String json) {
		List<TopicContentModel> contents = new ArrayList<TopicContentModel>();
		try {
			// A missing content arrives as "" from optString; parsing it, or a body without
			// "body", throws and yields an empty list.
			JSONArray body = new JSONObject(json).getJSONArray("body");
			for (int i = 0; i < body.length(); i++) {
				TopicContentModel content = new TopicContentModel();
				content.setType(body.getJSONObject(i).optInt("type"));
				content.setInfor(body.getJSONObject(i).optString("infor"));
				contents.add(content);
			}
		} catch (JSONException e) {
			// no content
		}
		return contents;
	}

	private List<ClassficationTypeModel> categories(JSONObject answer) {
		List<ClassficationTypeModel> categories = new ArrayList<ClassficationTypeModel>();
		// The items are read from "categories" when the answer has that key, otherwise from
		// "list".
		JSONArray items = answer.optJSONArray(answer.has("categories") ? "categories" : "list");
		for (int i = 0; items != null && i < items.length(); i++) {
			ClassficationTypeModel category = new ClassficationTypeModel();
			category.setClassficationTypeId(items.optJSONObject(i).optInt("id"));
			category.setClassficationTypeName(items.optJSONObject(i).optString("name"));
			category.setType(items.optJSONObject(i).optInt("type"));
			categories.add(category);
		}
		return categories;
	}

	/** The board's categories; null when they can't be had. */
	@Override
	public List<ClassficationTypeModel> getCategoryList(long boardId) {
		JSONObject answer = this.http.post("categories", "boardId", boardId);
		// A failed answer (rs not 1) gives null, the same as no answer.
		return answer == null || answer.optInt("rs") != 1 ? null : this.categories(answer);
	}

	@Override
	public List<PostsModel> getPosts(long boardId, long topicId, int page, int pageSize, long authorId) {
		// getPosts and getUserPosts send the same request; only their parameter order differs.
		return this.getPostList(boardId, topicId, page, pageSize, authorId, "asc");
	}

	/** The topic's own post first, then the replies newest first. */
	@Override
	public List<PostsModel> getPostsByDesc(long boardId, long topicId, int page, int pageSize, long authorId) {
		// Both the topic's own post and the replies come from the one "desc" request.
		return this.getPostList(boardId, topicId, page, pageSize, authorId, "desc");
	}

	@Override
	public List<PostsModel> getUserPosts(long boardId, long topicId, long authorId, int page, int pageSize) {
		return this.getPostList(boardId, topicId, page, pageSize, authorId, "asc");
	}

	/**
	 * A page of posts (authorId > 0: that author's only); the topic's own post carries the topic.
	 * An error answer gives one item carrying the errorCode; a page past the end none.
	 */
	private List<PostsModel> getPostList(long boardId, long topicId, int page, int pageSize, long authorId,
			String order) {
		JSONObject answer = this.http.post("posts", "boardId", boardId, "topicId", topicId, "page", page, "pageSize",
				pageSize, "authorId", authorId, "order", order);
		if (answer == null) {
			return null;
		}
		List<PostsModel> posts = new ArrayList<PostsModel>();
		JSONArray items = answer.optJSONArray("list");
		for (int i = 0; items != null && i < items.length(); i++) {
			JSONObject item = items.optJSONObject(i);
			PostsModel post = new PostsModel();
			// Position 0 is the topic's own post; it is built from the answer's "topic" object,
			// not from the list item.
			if (item.optInt("position") == 0) {
				post.setTopic(this.topic(answer.optJSONObject("topic")));
			} else {
				ReplyModel reply = new ReplyModel();
				reply.setReplyUserId(item.optLong("userId"));
				reply.setUserNickName(item.optString("userNickName"));
				reply.setPosition(item.optInt("position"));
				reply.setPostsDate(item.optLong("postsDate"));
				// Reply contents use the same body format as topics.
				reply.setReplyContentList(this.contents(item.optString("content")));
				post.setReply(reply);
			}
			posts.add(post);
		}
		// On failure a blank post is appended last: with two posts and rs 0 the list has three
		// items, and the first real post carries the errorCode.
		if (answer.optInt("rs") != 1) {
			posts.add(new PostsModel());
		}
		if (!posts.isEmpty()) {
			PostsModel first = ForumHttp.result(posts.get(0), answer);
			first.setBoardName(answer.optString("boardName"));
			// hasNext comes as an int; only 1 counts as true.
			first.setHasNext(answer.optInt("hasNext") == 1);
			first.setTotalNum(answer.optInt("totalNum"));
		}
		return posts;
	}

	/** The content JSON that publishTopic and replyTopic send: text, voice, pictures and mentions. */
	@Override
	public String createPublishTopicJson(String content, String splitChar, String tagImg,
			List<UserInfoModel> mentionedFriends, String audioPath, List<UploadPictureModel> pictures) {
		JSONObject json = new JSONObject();
		JSONArray body = new JSONArray();
		JSONArray mentions = new JSONArray();
		try {
			// Whitespace-only text counts as empty and is left out. The body goes text (type 0),
			// voice (type 5), then pictures (type 1); topic reads type 0 and 1 back.
			if (!StringUtil.isEmpty(content)) {
				body.put(new JSONObject().put("type", 0).put("infor", content));
			}
			if (!StringUtil.isEmpty(audioPath)) {
				body.put(new JSONObject().put("type", 5).put("infor", audioPath));
			}
			for (int i = 0; pictures != null && i < pictures.size(); i++) {
				body.put(new JSONObject().put("type", 1).put("infor", pictures.get(i).getPicPath()));
			}
			for (int i = 0; mentionedFriends != null && i < mentionedFriends.size(); i++) {
				UserInfoModel friend = mentionedFriends.get(i);
				// Each mention carries the friend's userId and nickname.
				mentions.put(new JSONObject().put("userId", friend.getUserId()).put("nickname", friend.getNickname()));
			}
			// "mentions" is sent even when empty, next to "body".
			json.put("body", body).put("mentions", mentions);
		} catch (JSONException e) {
			// the values are plain
		}
		// If a put fails, whatever was built before it is returned.
		return json.toString();
	}

	@Override
	public BaseModel publishTopic(long boardId, String title, String content, boolean isRapid, double longitude,
			double latitude, String locationStr, int requireLocation, String aid, int classificationTypeId,
			int isImageTopic, SettingModel settingModel) {
		// settingModel must not be null; it supplies the hidden, anonymous and only-author flags.
		return ForumHttp.base(this.http.post("publish", "boardId", boardId, "title", title, "content", content,
				"categoryId", classificationTypeId, "isHidden", settingModel.getIsHidden(), "isAnonymous",
				settingModel.getIsAnonymous(), "isOnlyAuthor", settingModel.getIsOnlyAuthor(), "longitude", longitude,
				"latitude", latitude, "locationStr", locationStr, "requireLocation", requireLocation, "aid", aid));
	}

	@Override
	public BaseModel replyTopic(long boardId, long topicId, String content, String title, long toReplyId,
			boolean isQuote, long quoteUserId, double longitude, double latitude, String locationStr,
			int requireLocation, String aid, SettingModel settingModel) {
		return ForumHttp.base(this.http.post("reply", "boardId", boardId, "topicId", topicId, "content", content, "title",
				title, "toReplyId", toReplyId, "longitude", longitude, "latitude", latitude, "locationStr", locationStr,
				"requireLocation", requireLocation, "aid", aid));
	}

	/** type: "image" or "audio". */
	@Override
	public String createUploadJson(String type, String path, long boardId, int sortId) {
		try {
			// sortId is written here but upload reads only type and boardId back; on a JSON
			// failure the caller gets "{}".
			return new JSONObject().put("type", type).put("boardId", boardId).put("sortId", sortId).toString();
		} catch (JSONException e) {
			return "{}";
		}
	}

	/** The uploaded picture's aid and URL (picPath), or its errorCode. */
	@Override
	public UploadPictureModel uploadImage(String path, String json, long userId, long boardId) {
		// The board used is the one inside json, not the boardId argument.
		return this.upload(json, path);
	}

	/** As uploadImage, but a failure gives picPath "#" followed by the error code. */
	@Override
	public UploadPictureModel uploadAttachment(String json, String path) {
		UploadPictureModel model = this.upload(json, path);
		// A set errorCode is appended to "#", so errorCode "E1" gives picPath "#E1".
		if (model.getErrorCode() != null) {
			model.setPicPath("#" + model.getErrorCode());
		}
		return model;
	}

	private UploadPictureModel upload(String json, String path) {
		UploadPictureModel model = new UploadPictureModel();
		// Stays null when json can't be parsed or the server gives no answer; both end in the
		// connection-failure message.
		JSONObject answer = null;
		try {
			JSONObject upload = new JSONObject(json);
			answer = this.http.upload("upload", path, "type", upload.optString("type"), "boardId",
					upload.optLong("boardId"));
		} catch (JSONException e) {
			// answer stays null
		}
		if (answer == null) {
			// The error code then holds the text of the "mc_forum_connection_fail" resource.
			model.setErrorCode(MCResource.getInstance(this.context).getString("mc_forum_connection_fail"));
		} else if (ForumHttp.result(model, answer).getRs() == 1) {
			model.setAid(answer.optLong("aid"));
			model.setPicPath(answer.optString("url"));
		}
		return model;
	}

	@Override
	public BaseModel favoriteTopic(long boardId, long topicId, boolean favorite) {
		// The flag is sent as 1 to favorite and 0 to unfavorite.
		return ForumHttp.base(this.http.post("favorite", "boardId", boardId, "topicId", topicId, "favorite", favorite ? 1 : 0));
	}

	/** rs 1, or rs 0 with the server's reason in errorCode. */
	@Override
	public BaseModel getImagePermission(long boardId) {
		// The answer is passed as it comes to ForumHttp.base.
		return ForumHttp.base(this.http.post("imagePermission", "boardId", boardId));
	}
}
