/*
 * Drives the quick-publish screen end to end under Robolectric against the local forum server on
 * port 18080. Each test builds the activity from an intent carrying the publish type and,
 * optionally, a board. It then acts on views found by resource name and reads the outcome back
 * from the server's board list, the toasts or the draft database. Tests that need a signed-in user
 * call serve first, and the After hook stops whichever server a test started. Child screens such
 * as the board chooser, the cropper and the friend list are built separately, and their results
 * are handed back with receiveResult.
 */
package com.brasanix.base.activity;

import static com.brasanix.base.activity.Screens.view;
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
import android.graphics.BitmapFactory;
import android.location.*;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.brasanix.base.activity.application.ForumApplication;
import com.brasanix.base.activity.delegate.MentionFriendReturnDelegate;
import com.brasanix.base.activity.helper.MCSelectImageHelper;
import com.brasanix.base.activity.service.MediaService;
import com.brasanix.base.activity.utils.MCResource;
import com.brasanix.forum.android.db.TopicDraftDBUtil;
import com.brasanix.forum.android.model.*;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class RapidPublishTopicActivityTest {

	/**
	 * Robolectric's application context, used for intents, services, file paths and the service
	 * classes.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Set by serve or directly by a test; it stays null for tests that never touch the network,
	 * which is why stop checks it.
	 */
	private forumserver.ForumServer server;

	private void serve() throws Exception {
		server = forumserver.ForumServer.start(18080);
		new UserServiceImpl(app).login("alice", "alice123");
		// Location is switched off here; the location test skips serve and enables the network
		// provider itself.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
	}

	@After
	public void stop() {
		if (server != null) {
			server.stop();
		}
	}

	/**
	 * A boardId of 0 or below leaves the board extras out, so the screen starts with no board
	 * chosen; otherwise the name is "Board " plus the id, which the draft test later reads back as
	 * "Board 1".
	 */
	private RapidPublishTopicActivity start(long boardId, int rapidPublishType) {
		var intent = new Intent(app, RapidPublishTopicActivity.class).putExtra("RapidPublishType", rapidPublishType);
		if (boardId > 0) {
			intent.putExtra("boardId", boardId).putExtra("boardName", "Board " + boardId);
		}
		return Robolectric.buildActivity(RapidPublishTopicActivity.class, intent).setup().get();
	}

	private static String text(Activity activity, String name) {
		return ((TextView) view(activity, name)).getText().toString();
	}

	private static void type(Activity activity, String title, String content) {
		((TextView) view(activity, "mc_forum_title_edit")).setText(title);
		((TextView) view(activity, "mc_forum_content_edit")).setText(content);
	}

	/**
	 * Gives the resource id the image's current drawable was created from, so tests compare
	 * against ids from MCResource rather than pixels.
	 */
	private int drawable(ImageView image) {
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	/**
	 * Sends only a Back key-down, and straight to onKeyDown rather than through the window.
	 */
	private void back(Activity activity) {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/**
	 * Presses a button of the most recent alert dialog, then drains the main looper so work posted
	 * by the click has run before the test goes on.
	 */
	private void clickDialog(int which) {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Idles first so work queued at start-up has run, then fills title and text, presses publish
	 * and waits until the activity is finishing, which marks a completed send.
	 */
	private void send(RapidPublishTopicActivity activity, String title, String content) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		type(activity, title, content);
		view(activity, "mc_forum_public_btn").performClick();
		Screens.waitFor(activity::isFinishing);
	}

	/**
	 * Scans the first page of up to 20 topics of the board for this exact title and returns its
	 * content list; with no match it returns null, so the caller's get fails.
	 */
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
		var activity = start(0, 0);
		view(activity, "mc_forum_publish_board_text").performClick();
		// Tapping the board text starts the chooser for a result; that intent is replayed into a
		// separately built ChooseBoardSortActivity.
		var pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		var chooser = Robolectric.buildActivity(ChooseBoardSortActivity.class, pick).setup().get();
		ViewGroup boards = view(chooser, "mc_forum_board_box");
		// The chooser fills its box asynchronously with one child per board (two here); clicking
		// the first child of the second one selects Photos and finishes the chooser.
		Screens.waitFor(() -> boards.getChildCount() == 2);
		((ViewGroup) boards.getChildAt(1)).getChildAt(0).performClick();
		Screens.waitFor(chooser::isFinishing);
		// The chooser's result code and intent are delivered to the publish screen as if the
		// system returned them.
		shadowOf(activity).receiveResult(pick, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		assertEquals("Photos", text(activity, "mc_forum_publish_board_text"));
		view(activity, "mc_forum_publish_type_text").performClick();
		ListView types = view(activity, "mc_forum_board_lv");
		// Row 0 of the category list is built straight from its adapter and clicked, which picks
		// Landscape.
		types.getAdapter().getView(0, null, types).performClick();
		assertEquals("Landscape", text(activity, "mc_forum_publish_type_text"));
		send(activity, "Lake at noon", "Still water");
		assertEquals("Published", ShadowToast.getTextOfLatestToast());
		// Finding the topic on board 2 shows the chosen board id was used; its first content item
		// holds the text.
		assertEquals("Still water", published(2, "Lake at noon").get(0).getInfor());
	}

	/** Opens on the gallery (type 1) and picks count pictures there. */
	private RapidPublishTopicActivity gallery(int count) throws Exception {
		var activity = start(1, 1);
		var gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
		// The gallery launch must carry isupload set to false; if the extra were missing, the
		// default of true would fail the assertion.
		assertFalse(gallery.getBooleanExtra("isupload", true));
		for (int i = 0; i < count; i++) {
			// Each pick is a real 40-pixel-wide PNG in the cache directory, put into the shared
			// selection map under its full path, with a folder path that ends in a separator.
			File file = new File(app.getCacheDir(), "pic" + i + ".png");
			Screens.picture(file.getPath(), 40);
			UploadPictureModel model = new UploadPictureModel();
			model.setFolderPath(file.getParent() + File.separator);
			model.setName(file.getName());
			MCSelectImageHelper.getInstance().getSelectedMap().put(file.getPath(), model);
		}
		// The gallery answers RESULT_CANCELED with no data, yet thumbnails follow, so the screen
		// takes the picks from the shared selection map rather than from the result.
		shadowOf(activity).receiveResult(gallery, Activity.RESULT_CANCELED, null);
		return activity;
	}

	@Test
	public void galleryAndCameraPicturesAreUploadedWithTheTopic() throws Exception {
		serve();
		var activity = gallery(2);
		view(activity, "mc_forum_add_img").performClick();
		Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Item 0 of the picture-source dialog starts the camera; before the result is reported as
		// OK, the test writes a 400-pixel-wide image at the EXTRA_OUTPUT path.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		var camera = shadowOf(activity).getNextStartedActivityForResult().intent;
		Screens.picture(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), 400);
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		var crop = shadowOf(activity).getNextStartedActivityForResult().intent;
		var cropper = Robolectric.buildActivity(CropImgActivity.class, crop).setup().get();
		var cropped = shadowOf(cropper).getResultIntent();
		// The cropper returns its output path under the extra named CropImgActivity, and the
		// 400-wide capture comes back 200 wide.
		assertEquals(200, BitmapFactory.decodeFile(cropped.getStringExtra("CropImgActivity")).getWidth());
		shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, cropped);
		ViewGroup thumbnails = view(activity, "mc_forum_add_img_box");
		// Two gallery pictures plus the cropped camera picture make three thumbnails; a long click
		// on the first one removes it, leaving two.
		assertEquals(3, thumbnails.getChildCount());
		thumbnails.getChildAt(0).performLongClick();
		Screens.waitFor(() -> thumbnails.getChildCount() == 2);
		send(activity, "Two pictures", "See below");
		var body = published(1, "Two pictures");
		// The text plus the two remaining pictures make three content items, and the last has type
		// 1, the same type the draft test sees for a picture.
		assertEquals(3, body.size());
		assertEquals(1, body.get(2).getType());
	}

	@Test
	public void galleryPicksStopAtTenAndAllTenShow() throws Exception {
		// Eleven picks are offered but only ten thumbnails appear; no server is needed because
		// nothing is sent.
		ViewGroup thumbnails = view(gallery(11), "mc_forum_add_img_box");
		assertEquals(10, thumbnails.getChildCount());
	}

	@Test
	public void aFaceAndAMentionGoIntoTheTextAndThePageDotsFollow() throws Exception {
		serve();
		var activity = start(1, 0);
		view(activity, "mc_forum_face_img").performClick();
		ViewPager pager = view(activity, "mc_forum_face_pager");
		// The face pager has three pages; clicking the first face on page index 1 puts one
		// ImageSpan within the first five characters of the text.
		assertEquals(3, pager.getAdapter().getCount());
		((ViewGroup) pager.getAdapter().instantiateItem(pager, 1)).getChildAt(0).performClick();
		TextView content = view(activity, "mc_forum_content_edit");
		assertEquals(1, ((Spanned) content.getText()).getSpans(0, 5, ImageSpan.class).length);
		pager.setCurrentItem(2);
		// Moving to page index 2 switches the third dot's image to mc_forum_select2_2.
		assertEquals(MCResource.getInstance(app).getDrawableId("mc_forum_select2_2"), drawable(view(activity, "mc_forum_select3")));

		view(activity, "mc_forum_mention_friend_img").performClick();
		var friends = Robolectric.buildActivity(MentionFriendActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		ListView list = view(friends, "mc_forum_friend_lv");
		// The friend list gets its adapter only after loading, so the test waits for it before
		// counting the two friends.
		Screens.waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		// Clicking position 1 picks carol (user id 3) and closes the friend list; "@carol " is
		// appended after the face, which reads "[sad]" in the text.
		list.performItemClick(null, 1, 1);
		assertTrue(friends.isFinishing());
		assertEquals("[sad]@carol ", content.getText().toString());
		assertEquals(3, activity.getMentionedFriend().get(0).getUserId());
	}

	// Android's Geocoder, the same answer for every instance
	@Implements(Geocoder.class)
	public static class Places {
		/**
		 * A static answer set by the test before the screen asks; every Geocoder returns this same
		 * list, whatever the coordinates or max.
		 */
		static List<Address> addresses;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			return addresses;
		}
	}

	@Test
	@Config(shadows = Places.class)
	public void locationWithANearbyPlace() throws Exception {
		var locationManager = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		// Only the network provider is enabled, and serve is not called, so location stays on for
		// this test.
		locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Address address = new Address(Locale.UK);
		address.setLocality("Leeds");
		address.setSubLocality("Centre");
		address.setThoroughfare("Park Row");
		address.setFeatureName("Town Hall");
		Address library = new Address(Locale.UK);
		library.setFeatureName("Library");
		// The first address supplies locality, sub-locality and thoroughfare; the second has only
		// a feature name and later shows as the nearby place.
		Places.addresses = List.of(address, library);
		server = forumserver.ForumServer.start(18080);
		var activity = start(1, 0);
		type(activity, "Here", "x");
		// At this point there is no signed-in user either.
		view(activity, "mc_forum_public_btn").performClick(); // the place is still being found: nothing goes out
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(53.8);
		location.setLongitude(-1.55);
		locationManager.simulateLocation(location);
		// The shown place joins locality, sub-locality and thoroughfare without separators: Leeds,
		// Centre and Park Row give "LeedsCentrePark Row", while the feature name Town Hall is left
		// out. The same string is stored as local location 0.
		Screens.waitFor(() -> text(activity, "mc_forum_loction_text").equals("LeedsCentrePark Row"));
		assertEquals("LeedsCentrePark Row", new LocationServiceImpl(app).getLocalLocationInfo(0).getAddrStr());

		// Tapping the location box needs a second simulated fix before the nearby list fills with
		// the two addresses.
		view(activity, "mc_forum_location_box").performClick();
		locationManager.simulateLocation(location);
		ListView pois = view(activity, "mc_forum_poi_list");
		Screens.waitFor(() -> pois.getAdapter().getCount() == 2);
		// A second tap keeps the place list visible, but it sets the label to "Show location" and
		// the private requireLocation field, read by reflection, to 0.
		view(activity, "mc_forum_location_box").performClick();
		assertEquals(View.VISIBLE, view(activity, "mc_froum_poi_box").getVisibility());
		var requireLocation = RapidPublishTopicActivity.class.getDeclaredField("requireLocation");
		requireLocation.setAccessible(true);
		assertEquals("Show location", text(activity, "mc_forum_loction_text"));
		assertEquals(0, requireLocation.getInt(activity)); // shown off, and sent off
		// Choosing row 1, the Library address, appends its feature name to the address and sets
		// requireLocation back to 1.
		pois.performItemClick(null, 1, 1);
		assertEquals("LeedsCentrePark RowLibrary", text(activity, "mc_forum_loction_text"));
		assertEquals(1, requireLocation.getInt(activity));
		// Sign-in happens only now because serve was skipped; the earlier publish press sent
		// nothing, so the title matches a single topic.
		new UserServiceImpl(app).login("alice", "alice123");
		send(activity, "Here", "x");
		assertEquals("x", published(1, "Here").get(0).getInfor());
	}

	@Test
	public void visibilityBoxesFollowTheBoardAndTheChoicesGoWithTheDraft() throws Exception {
		serve();
		// The server's settings are cached first, so the visibility box can build the options each
		// board allows.
		ForumApplication.getInstance().getForumCacheData().setSettingModel(new PostsServiceImpl(app).getSettingModel("0"));
		var photos = start(2, 0);
		view(photos, "mc_forum_visible_box").performClick();
		ViewGroup boxes = view(photos, "mc_forum_set_visible_vule_box");
		// On Photos only the option with view id 1 exists; id 2 is absent.
		assertTrue(boxes.findViewById(1) instanceof CheckBox);
		assertNull(boxes.findViewById(2));
		var general = start(1, 0);
		view(general, "mc_forum_visible_box").performClick();
		boxes = view(general, "mc_forum_set_visible_vule_box");
		// On General, ids 1 and 3 are ticked; the saved draft then has hidden and only-author set
		// to 1 and anonymous left at 0.
		boxes.findViewById(1).performClick();
		boxes.findViewById(3).performClick();
		type(general, "Hidden", "");
		// Back is sent twice, then the latest dialog's positive button is pressed, after which the
		// draft for board 1 carries the ticked options.
		back(general);
		back(general);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		var chosen = TopicDraftDBUtil.getInstance(app).getTopicDraft(1).getIsCheckedSettingModel();
		assertEquals(1, chosen.getIsHidden());
		assertEquals(0, chosen.getIsAnonymous());
		assertEquals(1, chosen.getIsOnlyAuthor());
	}

	/**
	 * Opens the voice panel and holds the record button for 1.2 seconds of real time between down
	 * and up; afterwards the addition label must read "Play voice".
	 */
	private RapidPublishTopicActivity record(long boardId) throws Exception {
		var activity = start(boardId, 0);
		view(activity, "mc_forum_voice_box").performClick();
		View record = view(activity, "mc_forum_recording_btn");
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Thread.sleep(1200);
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals("Play voice", text(activity, "mc_forum_addition_text"));
		return activity;
	}

	@Test
	public void voiceIsRecordedPlayedAndPublished() throws Exception {
		serve();
		var activity = record(1);
		view(activity, "mc_forum_voice_box").performClick();
		// Tapping the voice box again starts MediaService; the clip path comes from its SoundModel
		// extra and is given a 5000 ms duration so the shadow player can play it.
		var play = shadowOf((Application) app).getNextStartedService();
		String clip = ((SoundModel) play.getSerializableExtra("service_model")).getSoundPath();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(5000, 0));
		// Robolectric only records the started service, so it is created here and given one start
		// command; while it plays, the voice image shows mc_forum_voice_chat_img2.
		Robolectric.buildService(MediaService.class, play).create().startCommand(0, 1);
		int playing = MCResource.getInstance(app).getDrawableId("mc_forum_voice_chat_img2");
		Screens.waitFor(() -> drawable(view(activity, "mc_forum_voice_img")) == playing);
		send(activity, "A voice topic", "");
		// The first published item has type 5, the recorded voice.
		assertEquals(5, published(1, "A voice topic").get(0).getType());
	}

	@Test
	public void aRefusedVoiceUploadIsToldAndSendStaysLive() throws Exception {
		serve();
		var activity = record(2);
		// Board 2 refuses attachments; two presses, each after clearing toasts, must both give the
		// refusal, so the button still works after the first failure.
		for (int i = 0; i < 2; i++) {
			ShadowToast.reset();
			type(activity, "Voice", "");
			view(activity, "mc_forum_public_btn").performClick();
			Screens.waitFor(() -> "Attachments are not allowed in this board".equals(ShadowToast.getTextOfLatestToast()));
		}
	}

	@Test
	public void draftIsSavedOnLeavingThenRestoredWithItsPictureThenDeleted() throws Exception {
		serve();
		File file = new File(app.getCacheDir(), "kept.png");
		Screens.picture(file.getPath(), 40);
		var posts = new PostsServiceImpl(app);
		// A picture uploaded beforehand is put in the shared upload list and becomes part of the
		// draft saved on leaving the first screen.
		MCSelectImageHelper.getInstance().getUploadList().add(posts.uploadImage(file.getPath(), posts.createUploadJson("image", file.getPath(), 1, 0), 1, 1));
		var first = start(1, 0);
		type(first, "Draft title", "Draft text");
		back(first);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		// A new screen with no board offers the saved draft; accepting restores board name, title,
		// text and the one picture.
		var second = start(0, 0);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Board 1", text(second, "mc_forum_publish_board_text"));
		assertEquals("Draft title", text(second, "mc_forum_title_edit"));
		assertEquals("Draft text", text(second, "mc_forum_content_edit"));
		assertEquals(1, ((ViewGroup) view(second, "mc_forum_add_img_box")).getChildCount());
		// A third screen's offer is declined, which deletes the draft, yet the already restored
		// second screen still publishes with the picture as its second item.
		start(0, 0);
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		assertNull(TopicDraftDBUtil.getInstance(app).getTopicDraft(1));
		send(second, "Draft title", "Draft text");
		assertEquals(1, published(1, "Draft title").get(1).getType());
	}

	@Test
	public void publishChecksRunInOrderAndARefusalKeepsTheDraft() throws Exception {
		// Without a board the first check fails; no server is running yet, so none of these checks
		// reach the network.
		view(start(0, 0), "mc_forum_public_btn").performClick();
		assertEquals("Please choose a board", ShadowToast.getTextOfLatestToast());
		// Board 2 with isOnlyTopicType 1 requires a category; each step makes one more field valid
		// and expects the next message, and 7001 characters is one over the limit.
		var intent = new Intent(app, RapidPublishTopicActivity.class).putExtra("boardId", 2L).putExtra("isOnlyTopicType", 1);
		var activity = Robolectric.buildActivity(RapidPublishTopicActivity.class, intent).setup().get();
		String[][] steps = { { "", "", "Please write a title" }, { "T", "", "Please write some text" },
				{ "T", "x".repeat(7001), "The text is longer than 7000 characters" }, { "T", "x", "Please choose a category" } };
		for (String[] step : steps) {
			type(activity, step[0], step[1]);
			view(activity, "mc_forum_public_btn").performClick();
			assertEquals(step[2], ShadowToast.getTextOfLatestToast());
		}
		serve();
		// Board 99 is unknown to the server; the refusal toast arrives asynchronously, and the
		// typed topic is kept as the draft for board 1.
		var unknown = start(99, 0);
		shadowOf(Looper.getMainLooper()).idle();
		type(unknown, "Lost", "x");
		view(unknown, "mc_forum_public_btn").performClick();
		Screens.waitFor(() -> "Unknown board".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Lost", TopicDraftDBUtil.getInstance(app).getTopicDraft(1).getTitle());
	}

	@Test
	public void mentionsAreReadFromTheTextUpToTheNextSpace() {
		// No server here: bob is handed to the screen through the delegate's listener, as if the
		// friend list had returned him.
		var activity = start(1, 0);
		view(activity, "mc_forum_mention_friend_img").performClick();
		UserInfoModel bob = new UserInfoModel();
		bob.setUserId(2);
		bob.setNickname("bob");
		MentionFriendReturnDelegate.getInstance().getOnMentionChannelListener().changeMentionFriend(bob);
		TextView content = view(activity, "mc_forum_content_edit");
		// Each word after @ up to the next space counts: bob matches the returned friend and keeps
		// id 2, zed was never picked and gets id 0, and @carol, with no space after it, is not
		// read.
		content.setText("hi @bob @zed x @carol");
		var mentioned = activity.getMentionedFriend();
		assertEquals(2, mentioned.size());
		assertEquals(2, mentioned.get(0).getUserId());
		assertEquals("zed", mentioned.get(1).getNickname());
		assertEquals(0, mentioned.get(1).getUserId());
	}
}
