/*
 * Shows a horizontal row with an icon and a board name for one board. Tapping the icon loads that
 * board's classification types in a CategoryListTask, using the application's cached map from
 * board id to list or, on a miss, the posts service. The list and the board are then put on the
 * hosting Activity's own intent, returned with result code 4, and the Activity is finished. The
 * context must therefore be an Activity.
 */
package com.brasanix.base.activity.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasanix.base.activity.application.ForumApplication;
import com.brasanix.base.activity.utils.MCResource;
import com.brasanix.forum.android.model.BoardModel;
import com.brasanix.forum.android.model.ClassficationTypeModel;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.util.PhoneUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MCBoardSortView extends LinearLayout {

	private Context context;
	private PostsService postsService;
	private ProgressDialog progressDialog;
	private MCResource resource;
	private ForumApplication application;
	private List<ClassficationTypeModel> classficationTypeModelList;
	private Map<Long, List<ClassficationTypeModel>> classficationTypeModelMap;
	private BoardModel boardModel;

	/**
	 * The two private constructors leave every field unset. Outside code must use the BoardModel
	 * constructor, which initialises them all and builds the row.
	 */
	private MCBoardSortView(Context context) {
		super(context);
	}

	private MCBoardSortView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MCBoardSortView(Context context, BoardModel boardModel) {
		super(context);
		this.context = context;
		this.boardModel = boardModel;
		postsService = new PostsServiceImpl(context);
		application = ForumApplication.getInstance();
		// Starts as an empty list, so the intent extra is never null even when the lookup yields
		// nothing.
		classficationTypeModelList = new ArrayList<ClassficationTypeModel>();
		resource = MCResource.getInstance(context);
		this.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		this.setOrientation(LinearLayout.HORIZONTAL);
		// 16dp top padding is converted to pixels for the current screen density.
		this.setPadding(0, PhoneUtil.getRawSize(context,
				TypedValue.COMPLEX_UNIT_DIP, 16), 0, 0);
		show();
	}

	private void show() {
		final ImageView iconImage = new ImageView(context);
		iconImage.setLayoutParams(new LayoutParams(PhoneUtil.getRawSize(
				context, TypedValue.COMPLEX_UNIT_DIP, 22), PhoneUtil
				.getRawSize(context, TypedValue.COMPLEX_UNIT_DIP, 22)));
		iconImage.setBackgroundDrawable(resource
				.getDrawable("mc_forum_personal_set_icon3_n"));
		addView(iconImage);

		TextView nameText = new TextView(context);
		// 10dp left padding on the name keeps it apart from the 22dp icon.
		nameText.setPadding(Math.round(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
						.getDisplayMetrics())), 0, 0, 0);
		nameText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		nameText.setText(boardModel.getBoardName());
		nameText.setSingleLine();
		nameText.setEllipsize(TextUtils.TruncateAt.END);
		nameText.setTextSize(14f);

		nameText.setTextColor(resource
				.getColor("mc_forum_text4_desc_normal_color"));
		addView(nameText);

		iconImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switches the icon to its highlighted drawable. It is not switched back, because
				// the Activity finishes when the task completes.
				iconImage.setBackgroundDrawable(resource
						.getDrawable("mc_forum_personal_set_icon3_h"));
				// The board id is boxed as a Long here and cast back from params[0] in
				// doInBackground.
				new CategoryListTask().execute(Long.valueOf(boardModel.getBoardId()));
			}
		});
	}

	class CategoryListTask extends
			AsyncTask<Object, Void, List<ClassficationTypeModel>> {

		@Override
		protected List<ClassficationTypeModel> doInBackground(Object... params) {
			// The map is the application-wide cache shared by every view. publishProgress hands
			// off to onProgressUpdate so the dialog is built on the UI thread.
			classficationTypeModelMap = application.getForumCacheData()
					.getClassficationTypeModelMap();
			publishProgress();
			// A miss is any null entry, so a fetched null list is stored but fetched again on the
			// next tap.
			if (classficationTypeModelMap.get(boardModel.getBoardId()) == null) {
				List<ClassficationTypeModel> classficationTypeModelList = postsService
						.getCategoryList((Long) params[0]);
				classficationTypeModelMap.put(boardModel.getBoardId(),
						classficationTypeModelList);
				return classficationTypeModelList;
			}
			return classficationTypeModelMap.get(boardModel.getBoardId());
		}

		@Override
		protected void onPostExecute(List<ClassficationTypeModel> result) {
			super.onPostExecute(result);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// A null or empty result keeps the previous list, which is initially the empty
			// ArrayList.
			if (null != result && result.size() > 0) {
				classficationTypeModelList = result;
			}
			Intent intent = ((Activity) context).getIntent();
			intent.putExtra("classficationModelTypeListStr",
					(Serializable) classficationTypeModelList);
			intent.putExtra("select_board_name", boardModel);
			((Activity) context).setResult(4, intent);
			((Activity) context).finish();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			// Created on the UI thread via publishProgress and dismissed in onPostExecute.
			progressDialog = new ProgressDialog(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog
					.setMessage(resource.getString("mc_forum_doing_update"));
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}

	}
}
