package com.brasanix.base.activity.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.brasanix.forum.android.model.UploadPictureModel;
import com.brasanix.forum.android.model.UserInfoModel;

import java.util.ArrayList;
import java.util.List;

public class MCReplyBottomView extends LinearLayout {

	public interface BottomLisener {
		void sendReply();

		void uploadPic();

		void fail(String result);

		void uplodAudio();
	}

	private EditText replyEdit;

	public MCReplyBottomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		replyEdit = new EditText(context);
		addView(replyEdit);
	}

	public void setOuterBtnDisplay(int display) {
	}

	public void setRecordPerm(boolean recordPerm) {
	}

	public void setBottomLisener(BottomLisener bottomLisener) {
	}

	public void setPostsUserList(List<UserInfoModel> postsUserList) {
	}

	public String getRecordAbsolutePath() {
		return "";
	}

	public EditText getReplyEdit() {
		return replyEdit;
	}

	public List<UserInfoModel> getMentionedFriend() {
		return new ArrayList<UserInfoModel>();
	}

	public double getLongitude() {
		return 0;
	}

	public double getLatitude() {
		return 0;
	}

	public String getLocationStr() {
		return "";
	}

	public int getRequireLocation() {
		return 0;
	}

	public void clearBitmap() {
	}

	public void showCurrentView(int visibility) {
	}

	public List<UploadPictureModel> setPhotosView(Bitmap bitmap, List<UploadPictureModel> list) {
		return list;
	}

	public boolean onKeyDown() {
		return true;
	}
}
