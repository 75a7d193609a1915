/*
 * Inflates its layout into itself, pads it from dp values and sizes both texts in sp. The search
 * button trims the keyword and, when it is not empty, runs a search on board boardId for the first
 * page of 20. The results become a dialog of titles, and a pick opens that topic with the board
 * name. setBoardId and setBoardName must come before a search, or it uses board 0 and a null name.
 */
package com.brasanix.base.activity.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanix.base.activity.utils.MCResource;
import com.brasanix.base.topic.list.activity.fragment.adapter.BaseTopicListFragmentAdapter;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.util.MCPhoneUtil;
import com.brasanix.forum.android.util.StringUtil;

import java.util.List;

/**
 * Header of the all-topics list: the board's name and a search box; a search lists the board's
 * topics that match the keyword, each opening the topic.
 */
public class MCHeaderSearchView extends LinearLayout {

	private MCResource mcResource;
	private TextView boardNameText;
	private EditText searchEdit;
	private long boardId;
	private String boardName;

	public MCHeaderSearchView(Context context, int textSize, int top, int left, int right, String bgDrawableName) {
		super(context);
		mcResource = MCResource.getInstance(context);
		LayoutInflater.from(context).inflate(mcResource.getLayoutId("mc_forum_header_search_view"), this);
		// left, top and right are dp values turned into pixels; the bottom padding is 0.
		setPadding(MCPhoneUtil.getRawSize(context, TypedValue.COMPLEX_UNIT_DIP, left),
				MCPhoneUtil.getRawSize(context, TypedValue.COMPLEX_UNIT_DIP, top),
				MCPhoneUtil.getRawSize(context, TypedValue.COMPLEX_UNIT_DIP, right), 0);
		boardNameText = (TextView) findViewById(mcResource.getViewId("mc_forum_header_board_name"));
		boardNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		searchEdit = (EditText) findViewById(mcResource.getViewId("mc_forum_header_search_edit"));
		searchEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		// bgDrawableName must name a drawable of the app; a missing name gives id 0, and
		// getDrawable throws.
		searchEdit.setBackgroundDrawable(mcResource.getDrawable(bgDrawableName));
		findViewById(mcResource.getViewId("mc_forum_header_search_btn")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String keyword = searchEdit.getText().toString().trim();
				if (!StringUtil.isEmpty(keyword)) {
					new SearchTask().execute(keyword);
				}
			}
		});
	}

	public void setBoardId(long boardId) {
		this.boardId = boardId;
	}

	public void setBoardName(String boardName) {
		this.boardName = boardName;
		boardNameText.setText(boardName);
	}

	private class SearchTask extends AsyncTask<String, Void, List<TopicModel>> {

		@Override
		protected List<TopicModel> doInBackground(String... params) {
			// Asks for page 1 with 20 topics per page; only that first page is ever shown.
			return new PostsServiceImpl(getContext()).searchTopicList(boardId, params[0], 1, 20);
		}

		@Override
		protected void onPostExecute(final List<TopicModel> topicList) {
			// The service reports failure through the first item, so a total of 0, or a null or
			// empty list, ends with a toast instead of a dialog.
			if (topicList == null || topicList.isEmpty() || topicList.get(0).getTotalNum() == 0) {
				// Shows the first item's error code when it has one, else the no-topic text; for
				// example, an empty list always gets the no-topic text.
				Toast.makeText(getContext(), topicList != null && !topicList.isEmpty()
						&& !StringUtil.isEmpty(topicList.get(0).getErrorCode()) ? topicList.get(0).getErrorCode()
						: mcResource.getString("mc_forum_no_topic_receive"), Toast.LENGTH_SHORT).show();
				return;
			}
			String[] titles = new String[topicList.size()];
			for (int i = 0; i < titles.length; i++) {
				titles[i] = topicList.get(i).getTitle();
			}
			new AlertDialog.Builder(getContext()).setItems(titles, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// which indexes the same list the titles were built from, so the picked title
					// and the opened topic match.
					BaseTopicListFragmentAdapter.openTopic(getContext(), topicList.get(which), boardName);
				}
			}).show();
		}
	}
}
