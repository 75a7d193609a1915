/*
 * initData scans the MediaStore newest first into the albums map, and into the helper's album list
 * in first-seen order. initViews turns both into the album list and a thumbnail grid over
 * `photos`. Tapping an album swaps `photos` and shows the grid, and tapping a picture toggles it
 * in the helper's selected map. Back steps from the grid to the albums before leaving. Results
 * stay in the helper's collections rather than in an Intent.
 */
package com.brasanix.base.activity;

import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.brasanix.base.activity.helper.MCSelectImageHelper;
import com.brasanix.base.activity.utils.MCForumErrorUtil;
import com.brasanix.forum.android.model.UploadPictureModel;
import com.brasanix.forum.android.util.ImageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks several pictures of the device's albums (MediaStore) into MCSelectImageHelper's selected
 * map. With "isupload" true (the default) it uploads them, puts the uploaded models in the upload
 * list and sets the uploaded flag; with false it only leaves the selection and finishes with
 * RESULT_CANCELED.
 */
public class BasePhotoListActivity extends BaseFragmentActivity {

	private static final int MAX_SELECT = 10;

	private final MCSelectImageHelper helper = MCSelectImageHelper.getInstance();
	private final Map<String, List<String>> albums = new HashMap<String, List<String>>();
	/**
	 * Points at one album's list itself, not a copy; the grid adapter reads whichever list is
	 * assigned.
	 */
	private List<String> photos = new ArrayList<String>();
	private long boardId;
	private boolean isUpload;
	private ListView albumList;
	private GridView photoGrid;
	private BaseAdapter photoAdapter;

	@Override
	protected void initData() {
		boardId = getIntent().getLongExtra("boardId", 0);
		isUpload = getIntent().getBooleanExtra("isupload", true);
		// Cleared first so the helper's list holds only names present in albums, which initViews
		// looks up for the counts.
		helper.getPictureAlbumList().clear();
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME },
				null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves both collections empty, giving an empty album list.
		while (cursor != null && cursor.moveToNext()) {
			// Column 1 is the bucket name and column 0 the file path, following the projection's
			// order.
			String album = cursor.getString(1);
			if (!albums.containsKey(album)) {
				albums.put(album, new ArrayList<String>());
				helper.getPictureAlbumList().add(album);
			}
			albums.get(album).add(cursor.getString(0));
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_photo_list_activity"));
		albumList = (ListView) findViewById(resource.getViewId("mc_forum_album_lv"));
		photoGrid = (GridView) findViewById(resource.getViewId("mc_forum_photo_grid"));
		List<String> labels = new ArrayList<String>();
		for (String album : helper.getPictureAlbumList()) {
			// An album named Camera holding 12 pictures, for example, shows as "Camera (12)".
			labels.add(album + " (" + albums.get(album).size() + ")");
		}
		albumList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
		photoAdapter = new BaseAdapter() {
			public int getCount() {
				return photos.size();
			}

			public Object getItem(int position) {
				return photos.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses the recycled view; the bitmap and background are set again on each bind.
				ImageView image = convertView == null ? new ImageView(BasePhotoListActivity.this) : (ImageView) convertView;
				String path = photos.get(position);
				image.setImageBitmap(ImageUtil.getBitmapFromMedia(BasePhotoListActivity.this, path, 1, 80));
				image.setPadding(6, 6, 6, 6);
				image.setBackgroundColor(helper.getSelectedMap().containsKey(path) ? Color.BLUE : Color.TRANSPARENT);
				return image;
			}
		};
		photoGrid.setAdapter(photoAdapter);
	}

	@Override
	protected void initWidgetActions() {
		albumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions line up because the labels were built in the helper list's order.
				photos = albums.get(helper.getPictureAlbumList().get(position));
				showGrid(true);
			}
		});
		photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = photos.get(position);
				// A tap unselects a selected picture, else selects it while fewer than ten are.
				if (helper.getSelectedMap().remove(path) == null && helper.getSelectedMap().size() < MAX_SELECT) {
					// A path such as /a/b/c.jpg gives folder path /a/b/ with its trailing
					// separator and name c.jpg.
					UploadPictureModel model = new UploadPictureModel();
					File file = new File(path);
					model.setFolderPath(file.getParent() + File.separator);
					model.setName(file.getName());
					model.setPicPath(path);
					helper.getSelectedMap().put(path, model);
				}
				photoAdapter.notifyDataSetChanged();
			}
		});
		findViewById(resource.getViewId("mc_forum_back_btn")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(resource.getViewId("mc_forum_finish_btn")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Without upload mode, or with nothing selected, the selection is left in the
				// helper and the screen just closes.
				if (isUpload && !helper.getSelectedMap().isEmpty()) {
					new UploadTask().execute();
				} else {
					finish();
				}
			}
		});
	}

	private void showGrid(boolean show) {
		// Notified first so the grid rebinds to the list just assigned to photos.
		photoAdapter.notifyDataSetChanged();
		photoGrid.setVisibility(show ? View.VISIBLE : View.GONE);
		albumList.setVisibility(show ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onBackPressed() {
		if (photoGrid.getVisibility() == View.VISIBLE) {
			showGrid(false);
		} else {
			// Leaving from the album list drops the selection, unlike the finish button.
			helper.getSelectedMap().clear();
			finish();
		}
	}

	private class UploadTask extends AsyncTask<Void, Void, List<UploadPictureModel>> {

		/**
		 * Only the last failure's code survives; successful uploads are still returned.
		 */
		private String errorCode;

		@Override
		protected void onPreExecute() {
			showProgressDialog("mc_forum_warn_upload_img", this);
		}

		@Override
		protected List<UploadPictureModel> doInBackground(Void... params) {
			List<UploadPictureModel> uploaded = new ArrayList<UploadPictureModel>();
			// Walks a copy of the keys, so changes made to the map on the UI thread during the
			// upload don't disturb the loop.
			for (String path : new ArrayList<String>(helper.getSelectedMap().keySet())) {
				UploadPictureModel result = BasePhotoPreviewActivity.uploadPicture(BasePhotoListActivity.this, path, boardId, -1);
				if (result.getErrorCode() == null) {
					uploaded.add(result);
				} else {
					errorCode = result.getErrorCode();
				}
			}
			return uploaded;
		}

		@Override
		protected void onPostExecute(List<UploadPictureModel> result) {
			hideProgressDialog();
			if (errorCode != null) {
				warnMessageByStr(MCForumErrorUtil.convertErrorCode(BasePhotoListActivity.this, errorCode));
			}
			// The upload list is replaced by this run's successes, and the flag is set even if
			// some or all uploads failed.
			helper.getUploadList().clear();
			helper.getUploadList().addAll(result);
			helper.setUploaded(true);
			finish();
		}
	}
}
