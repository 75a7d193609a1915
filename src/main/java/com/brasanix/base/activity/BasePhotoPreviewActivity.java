package com.brasanix.base.activity;

import android.graphics.Bitmap;
import android.view.LayoutInflater;

import com.brasanix.forum.android.model.UploadPictureModel;

/**
 * Base of the screens that take or pick pictures, upload them and show their thumbnails.
 */
public abstract class BasePhotoPreviewActivity extends BaseFragmentActivity {

	protected long boardId;
	protected int sortId = -1;
	protected LayoutInflater inflater;
	protected UploadPictureModel uploadPictureModel;
	protected String iconPath;
	protected Bitmap bitmap;

	@Override
	protected void initData() {
		super.initData();
		inflater = LayoutInflater.from(this);
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initWidgetActions() {
	}

	protected void cameraPhotoListener() {
	}

	protected Bitmap getPreviewBitmap(String path) {
		return null;
	}

	protected Bitmap getUploadedBitmap(Bitmap bitmap) {
		return bitmap;
	}

	protected abstract void updateUIAfterUpload();

	protected abstract void exitNoSaveEvent();

	protected abstract void exitSaveEvent();

	protected abstract boolean exitCheckChanged();
}
