/*
 * initWidgetActions sets the tap listener, then loads the friends in the background. onPostExecute
 * fills friends and the shown names in the same order, so a row's position picks its friend.
 */
package com.brasanix.base.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brasanix.base.activity.delegate.MentionFriendReturnDelegate;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.impl.UserServiceImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the signed-in user's friends; a tap hands the friend to the listener set through
 * MentionFriendReturnDelegate and closes the screen.
 */
public class MentionFriendActivity extends BaseFragmentActivity {

	/**
	 * One request for page 1 at this size; no further pages are fetched.
	 */
	private static final int PAGE_SIZE = 100;

	private ListView friendListView;
	/**
	 * Empty until the load finishes; the tap listener reads it by row position.
	 */
	private final List<UserInfoModel> friends = new ArrayList<UserInfoModel>();

	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_mention_friend_activity"));
		this.friendListView = (ListView) findViewById(resource.getViewId("mc_forum_friend_lv"));
	}

	@Override
	protected void initWidgetActions() {
		this.friendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MentionFriendReturnDelegate.OnMentionChannelListener listener = MentionFriendReturnDelegate.getInstance().getOnMentionChannelListener();
				// With no listener set, a tap just closes the screen.
				if (listener != null) {
					listener.changeMentionFriend(friends.get(position));
				}
				finish();
			}
		});
		new AsyncTask<Void, Void, List<UserInfoModel>>() {
			@Override
			protected List<UserInfoModel> doInBackground(Void... params) {
				// The service call runs off the UI thread; the views are set only in
				// onPostExecute.
				return new UserServiceImpl(MentionFriendActivity.this).getFriendList(1, PAGE_SIZE);
			}

			@Override
			protected void onPostExecute(List<UserInfoModel> result) {
				// On failure the list stays empty and only a toast appears.
				if (result == null) {
					warnMessageById("mc_forum_connection_fail");
					return;
				}
				List<String> names = new ArrayList<String>();
				for (UserInfoModel friend : result) {
					friends.add(friend);
					names.add(friend.getNickname());
				}
				friendListView.setAdapter(new ArrayAdapter<String>(MentionFriendActivity.this, android.R.layout.simple_list_item_1, names));
			}
		}.execute();
	}
}
