package com.brasanix.base.topic.detail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.brasanix.base.activity.Screens.view;
import static com.brasanix.base.activity.Screens.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.base.activity.BasePhotoListActivity;
import com.brasanix.base.activity.LoginActivity;
import com.brasanix.base.activity.ReplyTopicActivity;
import com.brasanix.base.activity.Screens;
import com.brasanix.base.activity.WebViewActivity;
import com.brasanix.base.activity.application.ForumApplication;
import com.brasanix.base.activity.utils.MCResource;
import com.brasanix.base.activity.view.MCReplyBottomView;
import com.brasanix.forum.android.model.PostsModel;
import com.brasanix.forum.android.model.TopicContentModel;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.service.impl.UserServiceImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import forumserver.ForumServer;

@RunWith(RobolectricTestRunner.class)
public class PostsDetailActivityTest {

	private ForumServer server;
	private PostsDetailActivity activity;
	private ActivityController<PostsDetailActivity> controller;
	/**
	 * Resolves resource names to strings and view ids, so tests name views and texts as the app's
	 * resources do.
	 */
	private final MCResource res = MCResource.getInstance(RuntimeEnvironment.getApplication());

	@Before
	public void setUp() throws Exception {
		// Each start reloads the seed data, so replies, favourites and uploads made by one test
		// are gone in the next.
		server = ForumServer.start(18080);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void waitToast(String name) throws Exception {
		waitToastText(res.getString(name));
	}

	private void waitToastText(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Only the newest toast is compared, so the condition holds only while the
				// expected text is the latest one shown.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	private void login() {
		new UserServiceImpl(RuntimeEnvironment.getApplication()).login("alice", "alice123");
	}

	private PostsDetailActivity open(long boardId, long topicId) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostsDetailActivity.class);
		intent.putExtra("boardId", boardId).putExtra("boardName", "General").putExtra("topicId", topicId);
		// The controller is kept because a later test pauses and resumes this same activity
		// through it.
		controller = Robolectric.buildActivity(PostsDetailActivity.class, intent).setup();
		activity = controller.get();
		// Returns only once postsList holds a post, so callers can read the list and its views
		// straight away.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !activity.postsList.isEmpty();
			}
		});
		return activity;
	}

	/** Waits until the list holds size posts, the one at index being of that floor. */
	private void waitPosts(final int size, final int floor) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				List<PostsModel> posts = activity.postsList;
				// An entry without a reply counts as floor 0. For example, waitPosts(6, 10) on
				// page 2 of 16 posts wants 6 entries led by the post at position 10 (positions 10
				// to 15).
				return posts.size() == size && floor == (posts.get(0).getReply() == null ? 0 : posts.get(0).getReply().getPosition());
			}
		});
	}

	private void click(String name) {
		view(activity, name).performClick();
	}

	private List<PostsModel> serverPosts(int page) {
		// Asks the server itself for a page of posts, independent of what the screen shows.
		return new PostsServiceImpl(RuntimeEnvironment.getApplication()).getPosts(1, 1, page, 10, 0);
	}

	private ExpandableListView list() {
		return view(activity, "mc_forum_lv");
	}

	private View footer() {
		// Builds the last row with a null convertView, giving a fresh view whose text or click the
		// test can use.
		return list().getAdapter().getView(list().getCount() - 1, null, list());
	}

	@Test
	public void readsPagesInBothOrdersByOneAuthorAndGoesToAPage() throws Exception {
		open(1, 1);
		waitPosts(10, 0);
		// Page 1 shows 10 of the topic's 16 posts; clicking the footer loads the other 6.
		footer().performClick();
		waitPosts(16, 0);
		assertEquals(16 + 16 + 2, list().getCount());
		// With all 16 loaded, the footer shows the finished text instead of offering more.
		assertEquals(res.getString("mc_forum_posts_bottom_finish"), ((TextView) footer()).getText().toString());
		View author = ((ViewGroup) list().getChildAt(1)).getChildAt(1); // the topic's author takes the down
		// Touches one pixel inside the author view; its top is relative to its row, hence the
		// row's top is added.
		float x = author.getLeft() + 1, y = list().getChildAt(1).getTop() + author.getTop() + 1;
		long t = SystemClock.uptimeMillis();
		// A 300-pixel drag down from that point, all events sharing one time; the wait below
		// expects the list back to 10 posts from floor 0.
		list().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y + 300, 0));
		list().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y + 300, 0));
		waitPosts(10, 0);
		// The first tap gives descending order: the topic's own post stays first, and the reply
		// after it is the newest, floor 15 of 0 to 15. The second tap goes back to ascending,
		// where that slot holds floor 1.
		click("mc_forum_posts_by_desc_text");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.postsList.size() == 10 && activity.postsList.get(1).getReply().getPosition() == 15;
			}
		});
		click("mc_forum_posts_by_desc_text");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.postsList.get(1).getReply().getPosition() == 1;
			}
		});
		// Tapping the first child of group 1's view narrows the list to that author: 8 posts, all
		// from user id 2, starting at floor 1.
		ViewGroup bobGroup = (ViewGroup) activity.adapter.getGroupView(1, true, null, list());
		bobGroup.getChildAt(0).performClick();
		waitPosts(8, 1);
		for (PostsModel post : activity.postsList) {
			assertEquals(2, post.getReply().getReplyUserId());
		}
		((ViewGroup) activity.adapter.getGroupView(0, true, null, list())).getChildAt(0).performClick();
		// The same tap on group 0 brings back the full list: 10 posts from floor 0.
		waitPosts(10, 0);
		// Entering 2 in the go-to-page dialog and confirming shows page 2, the 6 posts at floors
		// 10 to 15.
		click("mc_forum_posts_to_page_text");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(res.getViewId("mc_forum_go_to_select_page"))).setText("2");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitPosts(6, 10);
		click("mc_forum_posts_browser_text");
		// The server builds topicUrl as its own address plus /topics/ and the topic id.
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(serverPosts(1).get(0).getTopic().getTopicUrl(), web.getStringExtra("webViewUrl"));
		click("mc_forum_tar_share_btn");
		// The started intent carries the share intent under Intent.EXTRA_INTENT, as a chooser
		// does; its text is the greeting followed by the same URL.
		Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Welcome to the forum " + web.getStringExtra("webViewUrl"), share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void favouriteAndCancelBehindTheSignInGate() throws Exception {
		open(1, 1);
		// While signed out, tapping favourites starts LoginActivity.
		click("mc_forum_posts_favorites_text");
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		login();
		// Once signed in, the toast, the label switching to cancel, and isFavor 1 on the server
		// must all agree; the next tap undoes all three.
		click("mc_forum_posts_favorites_text");
		waitToast("mc_forum_topic_collect_succ");
		assertEquals(res.getString("mc_forum_posts_cancle_favorites"), ((TextView) view(activity, "mc_forum_posts_favorites_text")).getText());
		assertEquals(1, serverPosts(1).get(0).getTopic().getIsFavor());
		click("mc_forum_posts_favorites_text");
		waitToast("mc_forum_cancel_topic_collect");
		assertEquals(0, serverPosts(1).get(0).getTopic().getIsFavor());
	}

	private List<TopicContentModel> lastReply() {
		// With 10 posts a page, the newest post is the last one on page 2 once the topic has 17
		// posts or more.
		List<PostsModel> posts = serverPosts(2);
		return posts.get(posts.size() - 1).getReply().getReplyContentList();
	}

	@Test
	public void bottomBarReplyWithAMentionACameraPhotoAndAGalleryPicture() throws Exception {
		login();
		open(1, 1);
		click("mc_forum_mention_btn");
		// Picking item 1 puts @bob ahead of the typed hello, as the final check on the stored
		// reply shows.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		EditText edit = view(activity, "mc_forum_reply_edit");
		edit.append("hello");
		// The camera choice starts an activity for result whose EXTRA_OUTPUT names the file to
		// write. The test writes a picture there itself and returns RESULT_OK, as a camera app
		// would.
		Intent camera = choosePicture(0).getNextStartedActivityForResult().intent;
		Screens.picture(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), 40);
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		// The photos box gains one child per attached picture: 1 after the camera, 2 after the
		// gallery.
		final ViewGroup photos = view(activity, "mc_forum_photos_box");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return photos.getChildCount() == 1;
			}
		});
		final String picture = RuntimeEnvironment.getApplication().getFilesDir() + "/beach.png";
		Screens.picture(picture, 40);
		// The gallery reads MediaStore through this provider. It answers every query with one row:
		// the picture path and the album name Holiday in the first two requested columns. That is
		// why the album list reads Holiday (1).
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
			public boolean onCreate() {
				return true;
			}

			public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
				MatrixCursor cursor = new MatrixCursor(columns);
				cursor.addRow(new Object[] { picture, "Holiday" });
				return cursor;
			}

			public String getType(Uri uri) {
				return null;
			}

			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}

			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		});
		// The gallery is built from the intent the picture button started for item 1, so it gets
		// the extras the reply screen sent.
		final BasePhotoListActivity gallery = Robolectric.buildActivity(BasePhotoListActivity.class,
				choosePicture(1).getNextStartedActivity()).setup().get();
		ListView albums = view(gallery, "mc_forum_album_lv");
		assertEquals("Holiday (1)", albums.getAdapter().getItem(0));
		// Opens album 0, picks its only photo, and finishes back to the detail screen.
		albums.performItemClick(null, 0, 0);
		GridView grid = view(gallery, "mc_forum_photo_grid");
		grid.performItemClick(null, 0, 0);
		view(gallery, "mc_forum_finish_btn").performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return gallery.isFinishing();
			}
		});
		// After pausing and resuming the detail activity, the toast reports one upload and a
		// second photo shows.
		controller.pause().resume();
		assertEquals("1 pictures uploaded. 0 pictures failed.", ShadowToast.getTextOfLatestToast());
		assertEquals(2, photos.getChildCount());
		// Sending clears the edit box; the stored reply holds 3 items, the text first and a type 1
		// item at index 2.
		click("mc_forum_send_btn");
		waitToast("mc_forum_reply_succ");
		assertEquals("", edit.getText().toString());
		waitPosts(10, 0);
		List<TopicContentModel> reply = lastReply();
		assertEquals("@bob hello", reply.get(0).getInfor());
		assertEquals(3, reply.size());
		assertEquals(1, reply.get(2).getType());
	}

	/** Taps the picture button and, once the server allows it, the camera (0) or gallery (1). */
	private ShadowActivity choosePicture(int which) throws Exception {
		// Clears the last dialog so the wait below can't match an older one; on a board that
		// refuses pictures no dialog ever appears.
		ShadowAlertDialog.reset();
		click("mc_forum_pic_btn");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
		return shadowOf(activity);
	}

	@Test
	public void voiceReplyIsRecordedUploadedAndSent() throws Exception {
		login();
		ForumApplication.getInstance().getForumCacheData().setSettingModel(new PostsServiceImpl(RuntimeEnvironment.getApplication()).getSettingModel("0"));
		open(1, 1);
		// getNextStartedActivity takes this intent off the queue, so the null check after the
		// voice reply sees only what that reply starts.
		click("mc_forum_higher_relpy_text");
		assertEquals(ReplyTopicActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		click("mc_forum_voice_btn");
		View record = view(activity, "mc_forum_record_btn");
		long now = SystemClock.uptimeMillis();
		// The record button is held for 300 ms of real time plus 2 s of main-looper time, then
		// released; the release alone sends the reply.
		record.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		record.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
		waitToast("mc_forum_reply_succ");
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		// After the voice reply, the send button still finds the text box empty and refuses.
		assertEquals(5, lastReply().get(0).getType());
		click("mc_forum_send_btn");
		assertEquals(res.getString("mc_forum_publish_min_length_error"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void replyScreenSendsWithAMentionAndTellsTheDetail() throws Exception {
		login();
		open(1, 1);
		click("mc_forum_higher_relpy_text");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		ReplyTopicActivity reply = Robolectric.buildActivity(ReplyTopicActivity.class, intent).setup().get();
		final boolean[] told = { false };
		// The delegate is how the reply screen tells the detail screen a reply went out; told
		// records that call.
		ReplyTopicActivity.setReplyRetrunDelegate(() -> told[0] = true);
		view(reply, "mc_forum_mention_btn").performClick();
		AlertDialog mentions = ShadowAlertDialog.getLatestAlertDialog();
		// The mention list has three entries; item 2 gives @carol.
		assertEquals(3, shadowOf(mentions).getItems().length);
		shadowOf(mentions).clickOnItem(2);
		((EditText) view(reply, "mc_forum_reply_edit")).append("thanks");
		view(reply, "mc_forum_send_btn").performClick();
		waitToast("mc_forum_reply_succ");
		assertTrue(reply.isFinishing() && told[0]);
		assertEquals("@carol thanks", lastReply().get(0).getInfor());
	}

	@Test
	public void pageCountRoundsUpAndGoToPageRevertsBadEntries() throws Exception {
		login();
		open(1, 1);
		click("mc_forum_posts_to_page_text");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText page = (EditText) dialog.findViewById(res.getViewId("mc_forum_go_to_select_page"));
		// 16 posts at 10 a page round up to 2 pages, so the dialog reads 1/2.
		assertEquals("1/2", ((TextView) dialog.findViewById(res.getViewId("mc_forum_select_page"))).getText().toString());
		// Text that is not a number, or a page past the last, is replaced by 1 as soon as it is
		// set.
		for (String bad : new String[] { "2x", "3" }) {
			page.setText(bad);
			assertEquals("1", page.getText().toString());
		}
		page.setText("");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The sleep gives any load started by confirming time to land; waitPosts alone would pass
		// on the list already shown.
		Thread.sleep(300);
		waitPosts(10, 0);
	}

	@Test
	public void mentionsOnceEachAndRefusesEmptyRepliesRepliesToADeletedTopicAndForbiddenPictures() throws Exception {
		login();
		open(1, 1);
		click("mc_forum_mention_btn");
		assertEquals(3, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
		MCReplyBottomView bar = view(activity, "mc_forum_bottom_bar_box");
		// @bob twice and @carol once give 2 mentioned friends, since each name counts once.
		bar.getReplyEdit().setText("@bob hi @bob and @carol");
		assertEquals(2, bar.getMentionedFriend().size());
		bar.getReplyEdit().setText(" ");
		click("mc_forum_send_btn");
		assertEquals(res.getString("mc_forum_publish_min_length_error"), ShadowToast.getTextOfLatestToast());
		// The server always sends status 1, so status 2 is set by hand. With it, both the send
		// button and the higher-reply text refuse with the deleted-topic toast; the reset lets the
		// second toast be checked on its own.
		activity.postsList.get(0).getTopic().setStatus(2);
		bar.getReplyEdit().setText("late");
		click("mc_forum_send_btn");
		assertEquals(res.getString("mc_forum_topic_delte"), ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		click("mc_forum_higher_relpy_text");
		assertEquals(res.getString("mc_forum_topic_delte"), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		// A reply screen for topic 999 still checks the length first, then shows the server's
		// Unknown topic error; topic 1 stays at 16 posts.
		Intent intent = new Intent().putExtra("boardId", 1L).putExtra("topicId", 999L);
		ReplyTopicActivity reply = Robolectric.buildActivity(ReplyTopicActivity.class, intent).setup().get();
		view(reply, "mc_forum_send_btn").performClick();
		assertEquals(res.getString("mc_forum_publish_min_length_error"), ShadowToast.getTextOfLatestToast());
		((EditText) view(reply, "mc_forum_reply_edit")).setText("lost");
		view(reply, "mc_forum_send_btn").performClick();
		waitToastText("Unknown topic");
		assertEquals(16, serverPosts(1).get(0).getTotalNum());
		// Board 2 refuses images, so the picture button shows the server's refusal and no chooser
		// dialog.
		open(2, 13);
		ShadowAlertDialog.reset();
		click("mc_forum_pic_btn");
		waitToastText("Pictures are not allowed in this board");
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}
}
