package com.brasanix.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.base.activity.application.ForumApplication;
import com.brasanix.base.activity.delegate.MentionFriendReturnDelegate;
import com.brasanix.base.activity.helper.MCSelectImageHelper;
import com.brasanix.base.activity.service.MediaService;
import com.brasanix.base.activity.utils.MCResource;
import com.brasanix.forum.android.db.TopicDraftDBUtil;
import com.brasanix.forum.android.model.SettingModel;
import com.brasanix.forum.android.model.SoundModel;
import com.brasanix.forum.android.model.TopicContentModel;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.model.UploadPictureModel;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.impl.LocationServiceImpl;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.service.impl.UserServiceImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class RapidPublishTopicActivityTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private forumserver.ForumServer server;

	private void serve() throws Exception {
		server = forumserver.ForumServer.start(18080);
		new UserServiceImpl(app).login("alice", "alice123");
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
	}

	@After
	public void stop() {
		if (server != null) {
			server.stop();
		}
	}

	/** Types the title and text, sends, and waits until the screen closes. */
	private void send(RapidPublishTopicActivity activity, String title, String content) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		((TextView) view(activity, "mc_forum_title_edit")).setText(title);
		((TextView) view(activity, "mc_forum_content_edit")).setText(content);
		view(activity, "mc_forum_public_btn").performClick();
		await(activity::isFinishing);
	}

	/** The body items of the board's topic with this title, read from the board's list. */
	private List<TopicContentModel> published(long boardId, String title) {
		for (TopicModel topic : new PostsServiceImpl(app).getBoardTopicList(boardId, 1, 20)) {
			if (title.equals(topic.getTitle())) {
				return topic.getTopicContentList();
			}
		}
		return null;
	}

	@Test
	public void publishWithBoardCategoryAndTextReadBackFromTheBoard() throws Exception {
		serve();
		RapidPublishTopicActivity activity = start(0, null);
		view(activity, "mc_forum_publish_board_text").performClick();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		ChooseBoardSortActivity chooser = Robolectric.buildActivity(ChooseBoardSortActivity.class, pick).setup().get();
		ViewGroup boards = view(chooser, "mc_forum_board_box");
		await(() -> boards.getChildCount() == 2);
		((ViewGroup) boards.getChildAt(1)).getChildAt(0).performClick();
		await(chooser::isFinishing);
		shadowOf(activity).receiveResult(pick, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		assertEquals("Photos", text(activity, "mc_forum_publish_board_text"));
		view(activity, "mc_forum_publish_type_text").performClick();
		ListView types = view(activity, "mc_forum_board_lv");
		types.getAdapter().getView(0, null, types).performClick();
		assertEquals("Landscape", text(activity, "mc_forum_publish_type_text"));
		send(activity, "Lake at noon", "Still water");
		assertEquals("Published", ShadowToast.getTextOfLatestToast());
		assertEquals("Still water", published(2, "Lake at noon").get(0).getInfor());
	}

	@Test
	public void galleryPicturesAreUploadedWithTheTopic() throws Exception {
		serve();
		Intent intent = new Intent(app, RapidPublishTopicActivity.class).putExtra("boardId", 1L).putExtra("RapidPublishType", 1);
		RapidPublishTopicActivity activity = Robolectric.buildActivity(RapidPublishTopicActivity.class, intent).setup().get();
		Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertFalse(gallery.getBooleanExtra("isupload", true));
		for (int i = 0; i < 3; i++) {
			File file = new File(app.getCacheDir(), "pic" + i + ".png");
			FileOutputStream out = new FileOutputStream(file);
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			UploadPictureModel picture = new UploadPictureModel();
			picture.setFolderPath(file.getParent() + File.separator);
			picture.setName(file.getName());
			MCSelectImageHelper.getInstance().getSelectedMap().put(file.getPath(), picture);
		}
		shadowOf(activity).receiveResult(gallery, Activity.RESULT_CANCELED, null);
		ViewGroup thumbnails = view(activity, "mc_forum_add_img_box");
		assertEquals(3, thumbnails.getChildCount());
		thumbnails.getChildAt(0).performLongClick();
		await(() -> thumbnails.getChildCount() == 2);
		send(activity, "Two pictures", "See below");
		List<TopicContentModel> body = published(1, "Two pictures");
		assertEquals(3, body.size());
		assertEquals(1, body.get(2).getType());
	}

	private RapidPublishTopicActivity start(long boardId, String boardName) {
		Intent intent = new Intent(app, RapidPublishTopicActivity.class);
		if (boardId > 0) {
			intent.putExtra("boardId", boardId).putExtra("boardName", boardName);
		}
		return Robolectric.buildActivity(RapidPublishTopicActivity.class, intent).setup().get();
	}

	@SuppressWarnings("unchecked")
	static <T extends View> T view(android.app.Activity activity, String name) {
		return (T) activity.findViewById(MCResource.getInstance(activity).getViewId(name));
	}

	static String text(android.app.Activity activity, String name) {
		return ((TextView) view(activity, name)).getText().toString();
	}

	static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		assertTrue(done.call());
	}

	private void clickDialog(int which) {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void voiceIsRecordedPlayedAndPublished() throws Exception {
		serve();
		RapidPublishTopicActivity activity = start(1, "General");
		view(activity, "mc_forum_voice_box").performClick();
		View record = view(activity, "mc_forum_recording_btn");
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Thread.sleep(1200);
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals("Play voice", text(activity, "mc_forum_addition_text"));
		view(activity, "mc_forum_voice_box").performClick();
		Intent play = shadowOf((Application) app).getNextStartedService();
		String clip = ((SoundModel) play.getSerializableExtra("service_model")).getSoundPath();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(5000, 0));
		Robolectric.buildService(MediaService.class, play).create().startCommand(0, 1);
		ImageView icon = view(activity, "mc_forum_voice_img");
		await(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == MCResource.getInstance(app).getDrawableId("mc_forum_voice_chat_img2"));
		send(activity, "A voice topic", "");
		assertEquals(5, published(1, "A voice topic").get(0).getType());
	}

	@Test
	public void visibilityBoxesFollowTheBoardAndTheChoicesGoWithTheDraft() throws Exception {
		serve();
		ForumApplication.getInstance().getForumCacheData().setSettingModel(new PostsServiceImpl(app).getSettingModel("0"));
		RapidPublishTopicActivity photos = start(2, "Photos");
		view(photos, "mc_forum_visible_box").performClick();
		ViewGroup boxes = view(photos, "mc_forum_set_visible_vule_box");
		assertTrue(boxes.findViewById(1) instanceof CheckBox);
		assertNull(boxes.findViewById(2));
		RapidPublishTopicActivity general = start(1, "General");
		view(general, "mc_forum_visible_box").performClick();
		boxes = view(general, "mc_forum_set_visible_vule_box");
		boxes.findViewById(1).performClick();
		boxes.findViewById(3).performClick();
		((TextView) view(general, "mc_forum_title_edit")).setText("Hidden");
		general.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		general.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		SettingModel chosen = TopicDraftDBUtil.getInstance(app).getTopicDraft(1).getIsCheckedSettingModel();
		assertEquals(1, chosen.getIsHidden());
		assertEquals(0, chosen.getIsAnonymous());
		assertEquals(1, chosen.getIsOnlyAuthor());
	}

	@Test
	public void draftIsSavedOnLeavingThenRestoredThenDeleted() {
		RapidPublishTopicActivity first = start(1, "General");
		((TextView) view(first, "mc_forum_title_edit")).setText("Draft title");
		((TextView) view(first, "mc_forum_content_edit")).setText("Draft text");
		first.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(first.isFinishing());

		RapidPublishTopicActivity second = start(0, null);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("General", text(second, "mc_forum_publish_board_text"));
		assertEquals("Draft title", text(second, "mc_forum_title_edit"));
		assertEquals("Draft text", text(second, "mc_forum_content_edit"));

		start(0, null);
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		assertNull(TopicDraftDBUtil.getInstance(app).getTopicDraft(1));
	}

	/** Android's Geocoder with the same answer for every instance. */
	@Implements(Geocoder.class)
	public static class Places {
		static List<Address> addresses;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			return addresses;
		}
	}

	@Test
	@Config(shadows = Places.class)
	public void locationWithANearbyPlace() throws Exception {
		ShadowLocationManager locationManager = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Address address = new Address(Locale.UK);
		address.setLocality("Leeds");
		address.setSubLocality("Centre");
		address.setThoroughfare("Park Row");
		address.setFeatureName("Town Hall");
		Address library = new Address(Locale.UK);
		library.setFeatureName("Library");
		Places.addresses = Arrays.asList(address, library);
		RapidPublishTopicActivity activity = start(1, "General");
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(53.8);
		location.setLongitude(-1.55);
		locationManager.simulateLocation(location);
		await(() -> text(activity, "mc_forum_loction_text").equals("LeedsCentrePark Row"));
		assertEquals("LeedsCentrePark Row", new LocationServiceImpl(app).getLocalLocationInfo(0).getAddrStr());

		view(activity, "mc_forum_location_box").performClick();
		locationManager.simulateLocation(location);
		await(() -> ((ListView) view(activity, "mc_forum_poi_list")).getAdapter().getCount() == 2);
		view(activity, "mc_forum_location_box").performClick();
		ListView pois = view(activity, "mc_forum_poi_list");
		assertEquals(View.VISIBLE, ((View) view(activity, "mc_froum_poi_box")).getVisibility());
		pois.performItemClick(null, 1, 1);
		assertEquals("LeedsCentrePark RowLibrary", text(activity, "mc_forum_loction_text"));
	}

	@Test
	public void aFaceAndAMentionGoIntoTheTextAndThePageDotsFollow() throws Exception {
		serve();
		RapidPublishTopicActivity activity = start(1, "General");
		view(activity, "mc_forum_face_img").performClick();
		ViewPager pager = view(activity, "mc_forum_face_pager");
		assertEquals(3, pager.getAdapter().getCount());
		ViewGroup page = (ViewGroup) pager.getAdapter().instantiateItem(pager, 1);
		page.getChildAt(0).performClick();
		TextView content = view(activity, "mc_forum_content_edit");
		assertEquals("[sad]", content.getText().toString());
		assertEquals(1, ((Spanned) content.getText()).getSpans(0, 5, ImageSpan.class).length);
		pager.setCurrentItem(2);
		ImageView dot = view(activity, "mc_forum_select3");
		assertEquals(MCResource.getInstance(app).getDrawableId("mc_forum_select2_2"), shadowOf(dot.getDrawable()).getCreatedFromResId());

		view(activity, "mc_forum_mention_friend_img").performClick();
		MentionFriendActivity friends = Robolectric.buildActivity(MentionFriendActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		ListView list = view(friends, "mc_forum_friend_lv");
		await(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(null, 1, 1);
		assertTrue(friends.isFinishing());
		assertEquals("[sad]@carol ", content.getText().toString());
		assertEquals(3, activity.getMentionedFriend().get(0).getUserId());
	}

	@Test
	public void publishChecksRunInOrder() {
		start(0, null).findViewById(MCResource.getInstance(app).getViewId("mc_forum_public_btn")).performClick();
		assertEquals("Please choose a board", ShadowToast.getTextOfLatestToast());
		Intent intent = new Intent(app, RapidPublishTopicActivity.class).putExtra("boardId", 2L).putExtra("isOnlyTopicType", 1);
		RapidPublishTopicActivity activity = Robolectric.buildActivity(RapidPublishTopicActivity.class, intent).setup().get();
		String[][] steps = { { "", "", "Please write a title" }, { "T", "", "Please write some text" },
				{ "T", "x".repeat(7001), "The text is longer than 7000 characters" }, { "T", "x", "Please choose a category" } };
		for (String[] step : steps) {
			((TextView) view(activity, "mc_forum_title_edit")).setText(step[0]);
			((TextView) view(activity, "mc_forum_content_edit")).setText(step[1]);
			view(activity, "mc_forum_public_btn").performClick();
			assertEquals(step[2], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void mentionsAreReadFromTheTextUpToTheNextSpace() {
		RapidPublishTopicActivity activity = start(1, "General");
		view(activity, "mc_forum_mention_friend_img").performClick();
		UserInfoModel bob = new UserInfoModel();
		bob.setUserId(2);
		bob.setNickname("bob");
		MentionFriendReturnDelegate.getInstance().getOnMentionChannelListener().changeMentionFriend(bob);
		TextView content = view(activity, "mc_forum_content_edit");
		assertEquals("@bob ", content.getText().toString());
		content.setText("hi @bob @zed x @carol");
		List<UserInfoModel> mentioned = activity.getMentionedFriend();
		assertEquals(2, mentioned.size());
		assertEquals(2, mentioned.get(0).getUserId());
		assertEquals("zed", mentioned.get(1).getNickname());
		assertEquals(0, mentioned.get(1).getUserId());
		content.setText("@zed ");
		assertEquals(1, activity.getMentionedFriend().size());
	}
}
