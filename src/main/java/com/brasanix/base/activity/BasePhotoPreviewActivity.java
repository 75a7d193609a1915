/*
 * cameraPhotoListener makes a timestamp-named target file, remembers its path and starts the
 * camera. onActivityResult then uploads that file off the UI thread behind the progress dialog. On
 * success it fills the protected fields before calling updateUIAfterUpload. BasePhotoListActivity
 * also uses the static uploadPicture, so both screens build upload models the same way.
 */
package com.brasanix.base.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;

import com.brasanix.base.activity.utils.MCForumErrorUtil;
import com.brasanix.forum.android.model.UploadPictureModel;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.util.ImageUtil;
import com.brasanix.forum.android.util.MCLibIOUtil;

import java.io.File;

/**
 * Base of the screens that take or pick pictures, upload them and show their thumbnails. A photo
 * from the system camera is uploaded, then updateUIAfterUpload() gets uploadPictureModel,
 * iconPath and bitmap. Back asks whether to save when exitCheckChanged() says so.
 */
public abstract class BasePhotoPreviewActivity extends BaseFragmentActivity {

	private static final int CAMERA_REQUEST = 1;

	protected long boardId;
	/**
	 * Passed to the upload request as is; -1 unless a subclass sets it.
	 */
	protected int sortId = -1;
	protected LayoutInflater inflater;
	protected UploadPictureModel uploadPictureModel;
	protected String iconPath;
	protected Bitmap bitmap;
	/**
	 * Kept between launching the camera and onActivityResult, which reads the picture from this
	 * path.
	 */
	private String cameraPath;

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
		File file = new File(MCLibIOUtil.getBaseLocalLocation(this) + LOCAL_POSITION_DIR + "camera_"
				+ System.currentTimeMillis() + ".jpg");
		// Creates the folder so the picture can be written there.
		file.getParentFile().mkdirs();
		cameraPath = file.getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(intent, CAMERA_REQUEST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The upload starts whenever the file exists, whatever resultCode says; other request
		// codes only reach super.
		if (requestCode == CAMERA_REQUEST && cameraPath != null && new File(cameraPath).exists()) {
			new AsyncTask<Void, Void, UploadPictureModel>() {
				protected void onPreExecute() {
					// Passing the task lets cancelling the dialog cancel the upload.
					showProgressDialog("mc_forum_warn_upload_img", this);
				}

				protected UploadPictureModel doInBackground(Void... params) {
					return uploadPicture(BasePhotoPreviewActivity.this, cameraPath, boardId, sortId);
				}

				protected void onPostExecute(UploadPictureModel result) {
					hideProgressDialog();
					// On failure the fields and the UI keep their earlier values.
					if (result.getErrorCode() != null) {
						warnMessageByStr(MCForumErrorUtil.convertErrorCode(BasePhotoPreviewActivity.this, result.getErrorCode()));
					} else {
						uploadPictureModel = result;
						iconPath = result.getPicPath();
						// The thumbnail is decoded from the local file, not downloaded, then
						// compressed through getUploadedBitmap.
						bitmap = getUploadedBitmap(getPreviewBitmap(cameraPath));
						updateUIAfterUpload();
					}
				}
			}.execute();
		}
	}

	/**
	 * Uploads a smaller copy of the picture. The answer carries the picture's folderPath and name;
	 * a failure has its error in errorCode.
	 */
	static UploadPictureModel uploadPicture(Context context, String path, long boardId, int sortId) {
		PostsService postsService = new PostsServiceImpl(context);
		File file = new File(path);
		UploadPictureModel result;
		try {
			// The upload path is the string compressBitmap returns followed by the file's name;
			// the JSON describes the original path.
			result = postsService.uploadImage(ImageUtil.compressBitmap(path, 800, context) + file.getName(),
					postsService.createUploadJson("image", path, boardId, sortId),
					new UserServiceImpl(context).getLoginUserId(), boardId);
		} catch (Exception e) {
			// Any exception, including one from building the services, becomes a model with this
			// error key.
			result = new UploadPictureModel();
			result.setErrorCode("mc_forum_warn_update_fail");
		}
		// Set on both outcomes, overwriting the service's values: /a/b/c.jpg gives folder /a/b/
		// and name c.jpg.
		result.setFolderPath(file.getParent() + File.separator);
		result.setName(file.getName());
		return result;
	}

	/**
	 * Overridable hooks that decide how the thumbnail is made.
	 */
	protected Bitmap getPreviewBitmap(String path) {
		return ImageUtil.getBitmapFromMedia(this, path, 1, 100);
	}

	protected Bitmap getUploadedBitmap(Bitmap bitmap) {
		return ImageUtil.compressBitmap(bitmap, 60, 5, this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && exitCheckChanged()) {
			new AlertDialog.Builder(this).setMessage(resource.getString("mc_forum_warn_publish_title"))
					.setPositiveButton(resource.getString("mc_forum_warn_photo_ok"), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							exitSaveEvent();
						}
					}).setNegativeButton(resource.getString("mc_forum_warn_photo_cancel"), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							exitNoSaveEvent();
						}
					}).show();
			// Consuming the key keeps the screen open; the dialog's buttons then choose between
			// saving and leaving.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected abstract void updateUIAfterUpload();

	protected abstract void exitNoSaveEvent();

	protected abstract void exitSaveEvent();

	protected abstract boolean exitCheckChanged();
}
