package com.brasanix.forum.android.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brasanix.forum.android.model.BaseModel;
import com.brasanix.forum.android.model.PostsModel;
import com.brasanix.forum.android.model.SettingModel;
import com.brasanix.forum.android.model.TopicContentModel;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.model.UploadPictureModel;
import com.brasanix.forum.android.model.UserInfoModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import forumserver.ForumServer;

@RunWith(RobolectricTestRunner.class)
public class ForumServicesTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final PostsServiceImpl posts = new PostsServiceImpl(context);
	private final UserServiceImpl users = new UserServiceImpl(context);
	private ForumServer server;

	@Before
	public void startServer() throws Exception {
		server = ForumServer.start(18080);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private File file(String name) throws Exception {
		File file = new File(context.getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[] { 1, 2, 3, 4 });
		out.close();
		return file;
	}

	@Test
	public void listsArePagedWithHasNextFalseOnTheLastPageAndOrderedAsAsked() {
		List<TopicModel> page1 = posts.getBoardTopicList(1, 1, 10);
		TopicModel first = page1.get(0);
		assertEquals(10, page1.size());
		assertEquals(1, first.getRs());
		assertNull(first.getErrorCode());
		assertEquals(12, first.getTotalNum());
		assertEquals(1, first.getHasNext());
		assertEquals(2, first.getClassficationTypeModleList().size());
		assertEquals("Forum rules", first.getClassficationTopModelList().get(0).getTitle());
		// by last reply: topic 3 was answered last; by post time: topic 12 is the newest
		assertEquals(3, first.getTopicId());
		assertEquals(12, posts.getPostTimeTopicList(1, 1, 10, false).get(0).getTopicId());
		List<TopicModel> page2 = posts.getBoardTopicList(1, 2, 10);
		assertEquals(2, page2.size());
		assertEquals(0, page2.get(0).getHasNext());
		List<TopicModel> essence = posts.getBoardTopicList(1, 1, 10, "essence");
		assertEquals(1, essence.get(0).getTotalNum());
		assertEquals(1, essence.get(0).getEssence());
		assertEquals(1, posts.getBoardTopicList(2, 1, 10).get(0).getIsOnlyTopicType());
		assertEquals("Landscape", posts.getCategoryList(2).get(0).getClassficationTypeName());

		List<PostsModel> posts1 = posts.getPosts(1, 1, 1, 10, 0);
		assertEquals(10, posts1.size());
		assertEquals("Welcome to the forum", posts1.get(0).getTopic().getTitle());
		assertEquals("General", posts1.get(0).getBoardName());
		assertTrue(posts1.get(0).isHasNext());
		assertEquals(16, posts1.get(0).getTotalNum());
		assertEquals(1, posts1.get(1).getReply().getPosition());
		List<PostsModel> posts2 = posts.getPosts(1, 1, 2, 10, 0);
		assertEquals(6, posts2.size());
		assertFalse(posts2.get(0).isHasNext());
		assertEquals(15, posts2.get(5).getReply().getPosition());
	}

	@Test
	public void descendingKeepsTheTopicFirstAndOneAuthorGivesOnlyTheirPosts() {
		List<PostsModel> desc = posts.getPostsByDesc(1, 1, 1, 10, 0);
		assertEquals(1, desc.get(0).getTopic().getTopicId());
		assertEquals(15, desc.get(1).getReply().getPosition());
		assertEquals(7, desc.get(9).getReply().getPosition());

		List<PostsModel> bob = posts.getUserPosts(1, 1, 2, 1, 10);
		assertEquals(8, bob.size());
		assertEquals(8, bob.get(0).getTotalNum());
		assertFalse(bob.get(0).isHasNext());
		for (PostsModel post : bob) {
			assertNull(post.getTopic());
			assertEquals("bob", post.getReply().getUserNickName());
		}
		List<PostsModel> alice = posts.getUserPosts(1, 1, 1, 1, 10);
		assertEquals(1, alice.size());
		assertEquals(1, alice.get(0).getTopic().getUserId());
	}

	@Test
	public void errorAnswersReachErrorCodeAndNoAnswerGivesNull() throws Exception {
		List<TopicModel> noBoard = posts.getBoardTopicList(9, 1, 10);
		assertEquals(1, noBoard.size());
		assertEquals(0, noBoard.get(0).getRs());
		assertEquals("Unknown board", noBoard.get(0).getErrorCode());
		assertEquals("Unknown topic", posts.getPosts(1, 99, 1, 10, 0).get(0).getErrorCode());
		assertEquals("Pictures are not allowed in this board", posts.getImagePermission(2).getErrorCode());
		assertEquals(1, posts.getImagePermission(1).getRs());

		BaseModel notLoggedIn = posts.favoriteTopic(1, 1, true);
		assertEquals(0, notLoggedIn.getRs());
		assertEquals("Please log in first", notLoggedIn.getErrorCode());
		assertNull(users.getFriendList(1, 20));
		UserInfoModel wrong = users.login("alice", "bob123");
		assertEquals(0, wrong.getRs());
		assertEquals("Wrong user name or password", wrong.getErrorCode());
		assertFalse(users.isLogin());

		server.stop();
		assertNull(posts.getBoardTopicList(1, 1, 10));
		assertNull(posts.getPosts(1, 1, 1, 10, 0));
		assertEquals("#Connection failed", posts.uploadAttachment(posts.createUploadJson("audio", "", 1, 0), "x").getPicPath());
		server = ForumServer.start(18080);
	}

	@Test
	public void failedUploadsCarryTheServersCode() throws Exception {
		users.login("alice", "alice123");
		String path = file("voice.mp3").getPath();
		UploadPictureModel audio = posts.uploadAttachment(posts.createUploadJson("audio", path, 2, 0), path);
		assertEquals("#Attachments are not allowed in this board", audio.getPicPath());
		UploadPictureModel picture = posts.uploadImage(path, posts.createUploadJson("image", path, 2, 0), 1, 2);
		assertEquals("Pictures are not allowed in this board", picture.getErrorCode());
	}

	@Test
	public void aPublishedTopicAndItsReplyAreReadBack() throws Exception {
		assertEquals(1, users.login("alice", "alice123").getRs());
		assertTrue(users.isLogin());
		assertEquals(1, users.getLoginUserId());
		assertEquals(2, users.getFriendList(1, 20).size());
		String path = file("photo.jpg").getPath();
		UploadPictureModel picture = posts.uploadImage(path, posts.createUploadJson("image", path, 1, 0), 1, 1);
		assertNull(picture.getErrorCode());
		InputStream served = new URL(picture.getPicPath()).openStream();
		byte[] bytes = new byte[8];
		assertEquals(4, served.read(bytes));
		served.close();
		String audio = posts.uploadAttachment(posts.createUploadJson("audio", path, 1, 0), path).getPicPath();

		UserInfoModel bob = new UserInfoModel();
		bob.setUserId(2);
		bob.setNickname("bob");
		String content = posts.createPublishTopicJson("Hello @bob ", "\u00df", "\u00e1", Arrays.asList(bob), audio,
				Arrays.asList(picture));
		SettingModel settings = new SettingModel();
		BaseModel refused = posts.publishTopic(2, "No category", content, true, 0, 0, "", 0, "", 0, 0, settings);
		assertEquals("Please choose a category", refused.getErrorCode());
		BaseModel published = posts.publishTopic(1, "Fresh topic", content, true, 0, 0, "", 0,
				"" + picture.getAid(), 1, 0, settings);
		assertEquals(1, published.getRs());
		assertNull(published.getErrorCode());

		TopicModel newest = posts.getPostTimeTopicList(1, 1, 10, false).get(0);
		assertEquals("Fresh topic", newest.getTitle());
		assertEquals("alice", newest.getUserNickName());
		assertEquals("Hello @bob ", newest.getDesc());
		assertEquals(picture.getPicPath(), newest.getBaseUrl() + newest.getPicPath());
		assertEquals(13, newest.getTotalNum());
		assertEquals(newest.getTopicId(), posts.searchTopicList(1, "fresh", 1, 10).get(0).getTopicId());

		String reply = posts.createPublishTopicJson("Thanks", "\u00df", "\u00e1", Collections.<UserInfoModel> emptyList(),
				null, Collections.<UploadPictureModel> emptyList());
		assertEquals(1, posts.replyTopic(1, newest.getTopicId(), reply, "", -1, false, 0, 0, 0, "", 0, "", settings).getRs());
		assertEquals(1, posts.favoriteTopic(1, newest.getTopicId(), true).getRs());
		List<PostsModel> read = posts.getPosts(1, newest.getTopicId(), 1, 10, 0);
		TopicModel topic = read.get(0).getTopic();
		assertEquals(1, topic.getIsFavor());
		List<TopicContentModel> items = topic.getTopicContentList();
		assertEquals(Arrays.asList(0, 5, 1), Arrays.asList(items.get(0).getType(), items.get(1).getType(), items.get(2).getType()));
		assertEquals(audio, items.get(1).getInfor());
		assertEquals(picture.getPicPath(), items.get(2).getInfor());
		assertEquals("Thanks", read.get(1).getReply().getReplyContentList().get(0).getInfor());

		BaseModel signed = users.sign();
		assertEquals(1, signed.getRs());
		assertEquals(0, users.sign().getRs());
	}
}
