/*
 * Checks the start screens and topic lists under Robolectric, with a forum server on port 18080
 * started before each test and stopped after it. Screens start others only as recorded intents,
 * which nextStarted pops from the application's queue so that tests can check class names and
 * extras. The row helpers skip the list's header and footer views, so row index 0 is the first
 * topic.
 */
package com.brasanix.base.activity;

import static com.brasanix.base.activity.Screens.view;
import static com.brasanix.base.activity.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.base.activity.application.ForumApplication;
import com.brasanix.base.activity.service.LoginInterceptor;
import com.brasanix.base.activity.view.MCPublishMenuDialog;
import com.brasanix.base.activity.widget.pulltorefresh.PullToRefreshListView;
import com.brasanix.base.topic.detail.activity.PostsDetailActivity;
import com.brasanix.base.topic.list.activity.TopicListActivity;
import com.brasanix.base.topic.list.activity.fragment.adapter.TopicList2FragmentAdapter;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.SettingModel;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.service.impl.UserServiceImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

	private forumserver.ForumServer server;

	@Before
	public void startServer() throws Exception {
		server = forumserver.ForumServer.start(18080);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static TopicListActivity open(long boardId, String boardName, int style) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicListActivity.class)
				.putExtra("boardId", boardId).putExtra("boardName", boardName).putExtra("displayStyle", style);
		return Robolectric.buildActivity(TopicListActivity.class, intent).setup().get();
	}

	private static PullToRefreshListView list(Activity activity) {
		return view(activity, "mc_forum_lv");
	}

	private static int rows(ListView list) {
		// Counts only topic rows: the adapter count minus header and footer views, or 0 while no
		// adapter is set.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static View row(ListView list, int index) {
		// Builds a fresh row view from the adapter, offset past the headers, so the row need not
		// be on screen.
		return list.getAdapter().getView(index + list.getHeaderViewsCount(), null, list);
	}

	private static HomeActivity home() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		final ListView boards = view(home, "mc_forum_home_board_lv");
		// The home board list loads asynchronously; two boards are expected, General then Photos.
		waitFor(() -> boards.getCount() == 2);
		return home;
	}

	/**
	 * Clears earlier toasts first, so the wait ends only on the toast this click causes.
	 */
	private static String toastAfter(View button) throws Exception {
		ShadowToast.reset();
		button.performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Each call opens the publish menu again and takes the sign button from the newest dialog's
	 * window.
	 */
	private static View signButton(HomeActivity home) {
		view(home, "mc_forum_home_publish_btn").performClick();
		return view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "mc_forum_sign_btn");
	}

	@Test
	public void theStartReachesTheBoardsWhichOpenTheirListsAndThePublishMenuOpens() throws Exception {
		HomeActivity home = home();
		ListView boards = view(home, "mc_forum_home_board_lv");
		assertEquals("Photos", boards.getItemAtPosition(1));
		// Row 0 is General, passed on as boardId 1 and boardName "General".
		shadowOf(boards).performItemClick(0);
		Intent intent = nextStarted();
		assertEquals(TopicListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getLongExtra("boardId", 0));
		assertEquals("General", intent.getStringExtra("boardName"));
		View publish = view(home, "mc_forum_home_publish_btn");
		publish.performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof MCPublishMenuDialog);
		assertTrue(publish.isSelected());
	}

	@Test
	public void aBoardListRefreshesOnAPullAndLoadsTheSecondPageFromItsFooter() throws Exception {
		final PullToRefreshListView list = list(open(1, "General", 1));
		// Style 1 shows ten topics on the first page; the row at index 6 begins with title, author
		// and reply count.
		waitFor(() -> rows(list) == 10);
		assertTrue(Screens.text(row(list, 6)).startsWith("Welcome to the forum\nalice\nReplies: 15\n20"));
		// The footer is the adapter's last view; clicking it loads page two, bringing the rows to
		// twelve, and it then says no more.
		final TextView footer = (TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		footer.performClick();
		waitFor(() -> rows(list) == 12);
		assertEquals("No more topics", footer.getText());
		long t = SystemClock.uptimeMillis();
		// A 300-pixel drag downward starting on the first topic row starts the refresh; the
		// header, adapter view 0, shows "Loading…" at once.
		float y = list.getChildAt(list.getHeaderViewsCount()).getTop() + 10; // on the first topic row, which takes the down
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y + 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, y + 300, 0));
		final TextView header = (TextView) list.getAdapter().getView(0, null, list);
		assertEquals("Loading…", header.getText());
		// After the refresh only the first page's ten rows remain, and the footer offers More
		// again.
		waitFor(() -> rows(list) == 10 && header.getText().toString().startsWith("Pull"));
		assertEquals("More", footer.getText());
		row(list, 6).performClick();
		Intent intent = nextStarted();
		assertEquals(PostsDetailActivity.class.getName(), intent.getComponent().getClassName());
		// The detail intent carries the topic id, author id and board name of row 6.
		assertEquals(1, intent.getLongExtra("topicId", 0));
		assertEquals(1, intent.getLongExtra("topicUserId", 0));
		assertEquals("General", intent.getStringExtra("boardName"));
	}

	@Test
	public void styleTwoShowsDescriptionsWhereTheBoardWantsThemAndTheTabsAndPublishFollowTheBoard() throws Exception {
		// Style two reads board settings from the cache, so the server's settings are stored
		// first.
		ForumApplication.getInstance().getForumCacheData()
				.setSettingModel(new PostsServiceImpl(RuntimeEnvironment.getApplication()).getSettingModel("0"));
		TopicListActivity general = open(1, "General", 2);
		final PullToRefreshListView list = list(general);
		waitFor(() -> rows(list) == 10);
		// The header and footer views wrap the list's adapter; the inner adapter must be the
		// style-two one.
		assertTrue(((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() instanceof TopicList2FragmentAdapter);
		String row = Screens.text(row(list, 0));
		// On General a row ends with its description line and the reply count.
		assertTrue(row, row.startsWith("Favourite books\nbob\n20") && row.endsWith("\nWhich book did you read last?\nReplies: 1\n"));
		// The essence button narrows the list to a single topic.
		view(general, "mc_forum_topic_essence_btn").performClick();
		waitFor(() -> rows(list(general)) == 1);
		assertTrue(Screens.text(row(list(general), 0)).startsWith("New release notes"));

		final TopicListActivity photos = open(2, "Photos", 2);
		waitFor(() -> rows(list(photos)) == 2);
		// Photos lists its topics without the description.
		assertFalse(Screens.text(row(list(photos), 0)).contains("Taken from the ridge"));
		// Publishing needs a signed-in user; the intent then carries board 2, its two categories
		// and isOnlyTopicType 1.
		new UserServiceImpl(photos).login("alice", "alice123");
		view(photos, "mc_forum_topic_publish_btn").performClick();
		Intent intent = nextStarted();
		assertEquals(RapidPublishTopicActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(2, intent.getLongExtra("boardId", 0));
		assertEquals(2, ((ArrayList<?>) intent.getSerializableExtra("classificationType_list")).size());
		assertEquals(1, intent.getIntExtra("isOnlyTopicType", 0));
	}

	@Test
	public void theHeaderSearchListsTheBoardsMatchingTopicsWhichOpen() throws Exception {
		TopicListActivity activity = open(1, "General", 1);
		View root = activity.getWindow().getDecorView();
		assertEquals("General", ((TextView) view(root, "mc_forum_header_board_name")).getText().toString());
		((TextView) view(root, "mc_forum_header_search_edit")).setText("HELLO");
		// HELLO matches one topic, listed in an alert dialog; picking it opens that topic on board
		// 1.
		view(root, "mc_forum_header_search_btn").performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(1, dialog.getItems().length);
		dialog.clickOnItem(0);
		Intent intent = nextStarted();
		assertEquals(PostsDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getLongExtra("topicId", 0));
		assertEquals(1, intent.getLongExtra("boardId", 0));
		((TextView) view(root, "mc_forum_header_search_edit")).setText("zebra");
		// A term without matches gives a toast instead of a dialog.
		assertEquals("No topics", toastAfter(view(root, "mc_forum_header_search_btn")));
	}

	@Test
	public void theSignInGateStartsTheTargetWithItsExtrasOnlyAfterAGoodLogin() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		HashMap<String, Serializable> param = new HashMap<String, Serializable>();
		param.put("topicId", 1L);
		param.put("boardName", "General");
		// Without a login the gate returns false and starts LoginActivity, keeping the target and
		// its extras.
		assertFalse(LoginInterceptor.doInterceptor(activity, PostsDetailActivity.class, param));
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, nextStarted()).setup().get();
		((TextView) view(login, "mc_forum_login_name_edit")).setText("alice");
		TextView password = view(login, "mc_forum_login_password_edit");
		password.setText("alice12");
		View button = view(login, "mc_forum_login_btn");
		// A wrong password starts nothing and leaves the login screen open.
		assertEquals("Wrong user name or password", toastAfter(button));
		assertNull(nextStarted());
		assertFalse(login.isFinishing());
		password.setText("alice123");
		button.performClick();
		// A good login finishes the login screen and starts the original target with the kept
		// extras; after that the gate lets calls through.
		waitFor(() -> login.isFinishing());
		Intent intent = nextStarted();
		assertEquals(PostsDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getLongExtra("topicId", 0));
		assertEquals("General", intent.getStringExtra("boardName"));
		assertTrue(LoginInterceptor.doInterceptor(activity, null));
	}

	@Test
	public void theMenuSignsInOnceADayAndOnlyWhileThePlugCheckIsOn() throws Exception {
		HomeActivity home = home();
		new UserServiceImpl(home).login("alice", "alice123");
		// The first press signs in for the day; the second is refused.
		assertEquals("Signed in for today", toastAfter(signButton(home)));
		assertEquals("You have already signed in today", toastAfter(signButton(home)));
		// Storing a fresh SettingModel as the power configuration makes sign-in unavailable.
		SharedPreferencesDB.getInstance(home).setConfigOfPowerModel(new SettingModel());
		assertEquals("Sign-in is not available", toastAfter(signButton(home)));
	}

	@Test
	public void aListWithoutTopicsSaysSoAndAnErrorCodeIsShown() throws Exception {
		TopicListActivity photos = open(2, "Photos", 1);
		waitFor(() -> rows(list(photos)) == 2);
		// Photos has two topics, but the essence filter empties the list and a toast says so.
		assertEquals("No topics", toastAfter(view(photos, "mc_forum_topic_essence_btn")));
		assertEquals(0, rows(list(photos)));
		ShadowToast.reset();
		// Opening board 99 shows the server's "Unknown board" error as a toast.
		open(99, "Nowhere", 1);
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Unknown board", ShadowToast.getTextOfLatestToast());
	}
}
