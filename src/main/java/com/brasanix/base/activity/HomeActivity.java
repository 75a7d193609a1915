/*
 * initWidgetActions wires the publish button and starts the forum initialization. Only the
 * initialization's callback launches BoardListTask, whose result fills the list. It also sets a
 * click listener that opens TopicListActivity for the tapped board.
 */
package com.brasanix.base.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brasanix.base.activity.helper.ForumInitializeHelper;
import com.brasanix.base.activity.view.MCPublishMenuDialog;
import com.brasanix.base.topic.list.activity.TopicListActivity;
import com.brasanix.forum.android.model.BoardModel;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: runs the forum's start-up, then lists the boards; a board opens its topic list and
 * the publish button opens the publish menu.
 */
public class HomeActivity extends BaseFragmentActivity {

	private View publishBtn;
	private ListView boardListView;

	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_home_activity"));
		publishBtn = findViewById(resource.getViewId("mc_forum_home_publish_btn"));
		boardListView = (ListView) findViewById(resource.getViewId("mc_forum_home_board_lv"));
	}

	@Override
	protected void initWidgetActions() {
		publishBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog receives the publish button along with a Material light dialog theme.
				new MCPublishMenuDialog(HomeActivity.this, android.R.style.Theme_Material_Light_Dialog_NoActionBar, publishBtn).show();
			}
		});
		ForumInitializeHelper.getInstance().init(this, new ForumInitializeHelper.ForumInitializeListener() {
			@Override
			public void onPostExecute(String errorInfo) {
				// errorInfo is not checked, so the boards load whatever the initialization
				// reported.
				new BoardListTask().execute();
			}
		});
	}

	private class BoardListTask extends AsyncTask<Void, Void, List<BoardModel>> {

		@Override
		protected List<BoardModel> doInBackground(Void... params) {
			return new PostsServiceImpl(HomeActivity.this).getBoardList();
		}

		/**
		 * The list is final so the click listener below can read it on each tap.
		 */
		@Override
		protected void onPostExecute(final List<BoardModel> boardList) {
			// Null and empty both count as a connection failure.
			if (boardList == null || boardList.isEmpty()) {
				warnMessageById("mc_forum_connection_fail");
				return;
			}
			// The first board's rs stands for the whole response; when it is not 1, its error code
			// is shown as is, without conversion.
			if (boardList.get(0).getRs() != 1) {
				warnMessageByStr(boardList.get(0).getErrorCode());
				return;
			}
			// Names follow boardList's order, so a row's position indexes boardList directly.
			List<String> names = new ArrayList<String>();
			for (BoardModel board : boardList) {
				names.add(board.getBoardName());
			}
			boardListView.setAdapter(new ArrayAdapter<String>(HomeActivity.this, android.R.layout.simple_list_item_1, names));
			boardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(HomeActivity.this, TopicListActivity.class);
					// Only the tapped board's id and name travel as extras.
					intent.putExtra("boardId", boardList.get(position).getBoardId());
					intent.putExtra("boardName", boardList.get(position).getBoardName());
					startActivity(intent);
				}
			});
		}
	}
}
