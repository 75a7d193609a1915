/*
 * initData reads the thread and the reply target from the Intent, and initViews sets the title and
 * gives the reply bar the thread's users to mention. The bar's send action starts ReplyAsyncTask.
 * That task turns the text and mentions into publish JSON and posts it off the UI thread. On
 * success it calls the static delegate before closing.
 */
package com.brasanix.base.activity;

import android.os.AsyncTask;
import android.widget.TextView;

import com.brasanix.base.activity.delegate.ReplyRetrunDelegate;
import com.brasanix.base.activity.utils.MCForumErrorUtil;
import com.brasanix.base.activity.view.MCReplyBottomView;
import com.brasanix.forum.android.model.BaseModel;
import com.brasanix.forum.android.model.SettingModel;
import com.brasanix.forum.android.model.UploadPictureModel;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes a reply with @mentions of the thread's users; on success tells the ReplyRetrunDelegate
 * and closes.
 */
public class ReplyTopicActivity extends BaseFragmentActivity {

	/**
	 * Static, so every instance shares it and it stays set until replaced; it must be set before
	 * this screen replies.
	 */
	private static ReplyRetrunDelegate replyRetrunDelegate;

	private long boardId;
	private long topicId;
	private long toReplyId;
	private boolean isQuoteTopic;
	private MCReplyBottomView replyBar;

	public static void setReplyRetrunDelegate(ReplyRetrunDelegate delegate) {
		replyRetrunDelegate = delegate;
	}

	@Override
	protected void initData() {
		boardId = getIntent().getLongExtra("boardId", 0);
		topicId = getIntent().getLongExtra("topicId", 0);
		// -1 when the Intent names no post to reply to.
		toReplyId = getIntent().getLongExtra("toReplyId", -1);
		isQuoteTopic = getIntent().getBooleanExtra("isQuoteTopic", false);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_reply_topic_activity"));
		((TextView) findViewById(resource.getViewId("mc_forum_title_text"))).setText(getIntent().getStringExtra("boardName"));
		replyBar = (MCReplyBottomView) findViewById(resource.getViewId("mc_forum_bottom_bar_box"));
		// The list is only set when the caller supplied the extra.
		if (getIntent().hasExtra("postsUserList")) {
			replyBar.setPostsUserList((List<UserInfoModel>) getIntent().getSerializableExtra("postsUserList"));
		}
	}

	@Override
	protected void initWidgetActions() {
		replyBar.setBottomListener(new MCReplyBottomView.BottomListener() {
			public void sendReply() {
				String content = replyBar.getReplyEdit().getText().toString();
				if (StringUtil.isEmpty(content)) {
					warnMessageById("mc_forum_publish_min_length_error");
				} else {
					new ReplyAsyncTask().execute(content);
				}
			}

			// The bar's picture, audio and failure callbacks do nothing on this screen.
			public void uploadPic() {
			}

			public void fail(String result) {
			}

			public void uploadAudio() {
			}
		});
	}

	private class ReplyAsyncTask extends AsyncTask<String, Void, BaseModel> {

		private List<UserInfoModel> mentioned;

		@Override
		protected void onPreExecute() {
			// Read on the UI thread before the background work, which then uses this list.
			mentioned = replyBar.getMentionedFriend();
			showProgressDialog("mc_forum_warn_reply", this);
		}

		@Override
		protected BaseModel doInBackground(String... params) {
			PostsService postsService = new PostsServiceImpl(ReplyTopicActivity.this);
			// The text and mentions become the publish JSON with no pictures; the two
			// single-character strings are passed through as given.
			String content = postsService.createPublishTopicJson(params[0], (char) 223 + "", (char) 225 + "",
					mentioned, "", new ArrayList<UploadPictureModel>());
			return postsService.replyTopic(boardId, topicId, content, "", toReplyId, isQuoteTopic, 0L, 0, 0, "", 0,
					"", new SettingModel());
		}

		@Override
		protected void onPostExecute(BaseModel result) {
			hideProgressDialog();
			// Null or any rs other than 1 counts as failure; a null result shows the generic
			// publish-fail text.
			if (result != null && result.getRs() == 1) {
				warnMessageById("mc_forum_reply_succ");
				// The delegate is optional; without one the screen just shows the toast and
				// closes.
				if (replyRetrunDelegate != null) {
					replyRetrunDelegate.replyReturn();
				}
				finish();
			} else {
				warnMessageByStr(result == null ? resource.getString("mc_forum_warn_publish_fail")
						: MCForumErrorUtil.convertErrorCode(ReplyTopicActivity.this, result.getErrorCode()));
			}
		}
	}
}
