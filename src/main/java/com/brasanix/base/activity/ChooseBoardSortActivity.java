/*
 * initViews finds the box. initWidgetActions then loads the board list on a background thread and
 * appends one row per board on the UI thread.
 */
package com.brasanix.base.activity;

import android.os.AsyncTask;
import android.widget.LinearLayout;

import com.brasanix.base.activity.view.MCBoardSortView;
import com.brasanix.forum.android.model.BoardModel;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;

import java.util.List;

/**
 * Lists the forum's boards for the publish screen, one MCBoardSortView each; the row's icon
 * returns the board with its categories (result 4) and closes this screen.
 */
public class ChooseBoardSortActivity extends BaseFragmentActivity {

	private LinearLayout boardBox;

	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_choose_board_activity"));
		this.boardBox = (LinearLayout) findViewById(resource.getViewId("mc_forum_board_box"));
	}

	@Override
	protected void initWidgetActions() {
		new AsyncTask<Void, Void, List<BoardModel>>() {
			@Override
			protected List<BoardModel> doInBackground(Void... params) {
				// Network work runs off the UI thread; views are touched only in onPostExecute.
				return new PostsServiceImpl(ChooseBoardSortActivity.this).getBoardList();
			}

			@Override
			protected void onPostExecute(List<BoardModel> boards) {
				// Null means the request failed; an empty list just leaves the box empty.
				if (boards == null) {
					warnMessageById("mc_forum_connection_fail");
					return;
				}
				for (BoardModel board : boards) {
					// Rows go in list order, full width and as tall as their content.
					boardBox.addView(new MCBoardSortView(ChooseBoardSortActivity.this, board),
							new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				}
			}
		}.execute();
	}
}
