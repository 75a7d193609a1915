/*
 * A compound bar inflated from a layout, with one click handler for the mention, send, picture and
 * voice buttons and a touch handler on the record button. Pressing the record button starts an mp3
 * recording to a fixed cache file, and releasing it stops the recording; takes under a second are
 * rejected, and a timer stops them at the limit. Only one panel, the thumbnails or the record
 * button, shows at a time, and currentView remembers it for showCurrentView and onKeyDown.
 */
package com.brasanix.base.activity.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brasanix.android.util.RecordMp3Util;
import com.brasanix.base.activity.utils.MCResource;
import com.brasanix.base.topic.detail.activity.BasePostsDetailActivity;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.LocationModel;
import com.brasanix.forum.android.model.UploadPictureModel;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.impl.LocationServiceImpl;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.util.MCLibIOUtil;
import com.brasanix.forum.android.util.MCPhoneUtil;
import com.brasanix.forum.android.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply bar: text with @mentions of the thread's users, send, pictures (a panel of thumbnails),
 * hold-to-record voice. setOuterBtnDisplay: 0 text, 1 and pictures, 2 and voice if setRecordPerm.
 */
public class MCReplyBottomView extends LinearLayout implements View.OnClickListener {

	public interface BottomListener {
		void sendReply();

		void uploadPic();

		void fail(String result);

		void uploadAudio();
	}

	private final MCResource resource;
	private final EditText replyEdit;
	private final View picBtn;
	private final View voiceBtn;
	private final View recordBtn;
	private final LinearLayout photosBox;
	private View currentView;
	private BottomListener bottomListener;
	/**
	 * Starts empty so the mention dialog and getMentionedFriend work before setPostsUserList is
	 * called.
	 */
	private List<UserInfoModel> postsUserList = new ArrayList<UserInfoModel>();
	private int outerBtnDisplay;
	private boolean recordPerm;
	private RecordMp3Util recordMp3;
	/**
	 * -1 means not recording; stopRecord ignores calls while it is negative, so a release without
	 * a press, or a second stop, does nothing.
	 */
	private long recordStart = -1;
	private boolean recordFailed;

	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Recorder message codes 2 to 8 are treated as failures; recordFailed, reset at each
			// start, makes the listener hear of only one failure per recording.
			if (msg.what >= 2 && msg.what <= 8 && !recordFailed) {
				recordFailed = true;
				bottomListener.fail("mc_forum_record_fail");
			}
		}
	};

	/**
	 * Posted by startRecord to fire after MAX_RECORD_TIME seconds; stopRecord removes it, so it
	 * runs only while the button is still held.
	 */
	private final Runnable recordLimit = new Runnable() {
		public void run() {
			toast("mc_forum_warn_recorder_limit");
			stopRecord();
		}
	};

	private void toast(String name) {
		Toast.makeText(getContext(), resource.getString(name), Toast.LENGTH_SHORT).show();
	}

	public MCReplyBottomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		resource = MCResource.getInstance(context);
		inflate(context, resource.getLayoutId("mc_forum_reply_bottom_view"), this);
		replyEdit = (EditText) findViewById(resource.getViewId("mc_forum_reply_edit"));
		picBtn = findViewById(resource.getViewId("mc_forum_pic_btn"));
		voiceBtn = findViewById(resource.getViewId("mc_forum_voice_btn"));
		recordBtn = findViewById(resource.getViewId("mc_forum_record_btn"));
		photosBox = (LinearLayout) findViewById(resource.getViewId("mc_forum_photos_box"));
		for (String name : new String[] { "mc_forum_mention_btn", "mc_forum_send_btn", "mc_forum_pic_btn", "mc_forum_voice_btn" }) {
			findViewById(resource.getViewId(name)).setOnClickListener(this);
		}
		recordBtn.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					startRecord();
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					stopRecord();
				}
				// Consumes every touch so the button also receives the up or cancel event that
				// ends the recording.
				return true;
			}
		});
	}

	public void onClick(View v) {
		if (v == picBtn) {
			bottomListener.uploadPic();
		} else if (v == voiceBtn) {
			// Toggles the record panel: closes it when shown, otherwise shows it and hides the
			// thumbnails.
			showPanel(recordBtn.getVisibility() == VISIBLE ? null : recordBtn);
		} else if (v.getId() == resource.getViewId("mc_forum_send_btn")) {
			bottomListener.sendReply();
		} else {
			// Only the mention button reaches here, since the other three registered buttons are
			// matched above.
			final String[] names = new String[postsUserList.size()];
			for (int i = 0; i < names.length; i++) {
				names[i] = postsUserList.get(i).getNickname();
			}
			new AlertDialog.Builder(getContext()).setItems(names, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Inserts at the cursor; getSelectionStart is -1 without a cursor, so the text
					// then goes at the start.
					replyEdit.getText().insert(Math.max(0, replyEdit.getSelectionStart()), "@" + names[which] + " ");
				}
			}).show();
		}
	}

	private void showPanel(View panel) {
		photosBox.setVisibility(panel == photosBox ? VISIBLE : GONE);
		recordBtn.setVisibility(panel == recordBtn ? VISIBLE : GONE);
		currentView = panel;
	}

	private void updateButtons() {
		picBtn.setVisibility(outerBtnDisplay >= 1 ? VISIBLE : GONE);
		// Voice needs both level 2 and recording permission; for example, display 2 without
		// setRecordPerm(true) shows only the picture button.
		voiceBtn.setVisibility(outerBtnDisplay >= 2 && recordPerm ? VISIBLE : GONE);
	}

	public void setOuterBtnDisplay(int display) {
		outerBtnDisplay = display;
		updateButtons();
	}

	public void setRecordPerm(boolean recordPerm) {
		this.recordPerm = recordPerm;
		updateButtons();
	}

	public void setBottomListener(BottomListener bottomListener) {
		this.bottomListener = bottomListener;
	}

	public void setPostsUserList(List<UserInfoModel> postsUserList) {
		this.postsUserList = postsUserList;
	}

	private void startRecord() {
		// Deletes the old take first so the recorder writes a fresh file at the same path.
		new File(getRecordAbsolutePath()).delete();
		recordMp3 = new RecordMp3Util(getRecordAbsolutePath(), 8000);
		recordMp3.setHandle(handler);
		recordFailed = false;
		recordStart = SystemClock.uptimeMillis();
		recordMp3.start(1);
		// MAX_RECORD_TIME is in seconds, hence the factor 1000.
		handler.postDelayed(recordLimit, BasePostsDetailActivity.MAX_RECORD_TIME * 1000);
	}

	private void stopRecord() {
		if (recordStart < 0) {
			return;
		}
		handler.removeCallbacks(recordLimit);
		recordMp3.stop();
		long time = SystemClock.uptimeMillis() - recordStart;
		recordStart = -1;
		// For example, a release 600 ms after the press only warns and uploads nothing; the file
		// stays until the next start deletes it.
		if (time < 1000) {
			toast("mc_forum_warn_recorder_min_len");
		} else {
			// Posted behind the recorder's last messages, so a failure while finishing the file is seen.
			handler.post(new Runnable() {
				public void run() {
					if (!recordFailed) {
						showPanel(null);
						bottomListener.uploadAudio();
					}
				}
			});
		}
	}

	public String getRecordAbsolutePath() {
		return MCLibIOUtil.getAudioCachePath(getContext()) + BasePostsDetailActivity.AUDIO_TEMP_FILE_NAME;
	}

	public EditText getReplyEdit() {
		return replyEdit;
	}

	/** The thread's users that the text mentions as "@name", each once. */
	public List<UserInfoModel> getMentionedFriend() {
		List<UserInfoModel> mentioned = new ArrayList<UserInfoModel>();
		for (UserInfoModel user : postsUserList) {
			// A space is appended so that a name at the very end of the text still matches "@name
			// "; a name followed directly by other characters does not count.
			if ((replyEdit.getText() + " ").contains("@" + user.getNickname() + " ")) {
				mentioned.add(user);
			}
		}
		return mentioned;
	}

	/** The location that the app last stored for the user (a blank one when none). */
	private LocationModel location() {
		// Reads the stored location of the signed-in user on every call; each getter below does
		// its own read.
		LocationModel location = new LocationServiceImpl(getContext()).getLocalLocationInfo(new UserServiceImpl(getContext()).getLoginUserId());
		return location == null ? new LocationModel() : location;
	}

	public double getLongitude() {
		return location().getLongitude();
	}

	public double getLatitude() {
		return location().getLatitude();
	}

	public String getLocationStr() {
		return location().getAddrStr();
	}

	/** 1 when the user lets the app use the location and an address is stored. */
	public int getRequireLocation() {
		return SharedPreferencesDB.getInstance(getContext()).getLocationFlag(new UserServiceImpl(getContext()).getLoginUserId())
				&& !StringUtil.isEmpty(location().getAddrStr()) ? 1 : 0;
	}

	public void clearBitmap() {
		photosBox.removeAllViews();
	}

	public void showCurrentView(int visibility) {
		// Reopens the panel that was last shown, or hides both panels for any other visibility
		// value.
		showPanel(visibility == VISIBLE ? currentView : null);
	}

	/** Adds the thumbnail of the list's last picture; a tap on a thumbnail takes its picture out. */
	public List<UploadPictureModel> setPhotosView(Bitmap bitmap, final List<UploadPictureModel> list) {
		// The caller must have appended the picture already; the listener keeps this model and
		// removes that exact object, so the thumbnails and the list stay in step.
		final UploadPictureModel model = list.get(list.size() - 1);
		ImageView image = new ImageView(getContext());
		image.setImageBitmap(bitmap);
		image.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				list.remove(model);
				photosBox.removeView(v);
			}
		});
		// Thumbnails are 60 dp squares, turned into pixels for the layout.
		int size = MCPhoneUtil.getRawSize(getContext(), TypedValue.COMPLEX_UNIT_DIP, 60);
		photosBox.addView(image, new LayoutParams(size, size));
		showPanel(photosBox);
		return list;
	}

	/** Closes an open panel first; true when there was none, so the screen handles Back. */
	public boolean onKeyDown() {
		if (currentView != null && currentView.getVisibility() == VISIBLE) {
			showPanel(null);
			return false;
		}
		return true;
	}
}
