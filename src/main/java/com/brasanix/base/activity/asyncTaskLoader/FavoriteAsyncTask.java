/*
 * Runs the favourite toggle as an AsyncTask. onPreExecute notifies the delegate on the main
 * thread, doInBackground calls the posts service, and onPostExecute reports success when the
 * answer's rs is 1; otherwise it shows the error and reports failure. The delegate must be set
 * before execute(), since onPreExecute uses it at once.
 */
package com.brasanix.base.activity.asyncTaskLoader;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.brasanix.base.activity.delegate.PostsDetailDelegate;
import com.brasanix.base.activity.utils.MCForumErrorUtil;
import com.brasanix.forum.android.model.BaseModel;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;

/**
 * Adds the topic to the user's favourites (isFavor 0) or takes it out (isFavor 1) on the server.
 */
public class FavoriteAsyncTask extends AsyncTask<Void, Void, BaseModel> {

	private final Context context;
	private final long boardId;
	private final long topicId;
	private final int isFavor;
	private PostsDetailDelegate delegate;

	public FavoriteAsyncTask(Context context, long boardId, long topicId, int isFavor) {
		this.context = context;
		this.boardId = boardId;
		this.topicId = topicId;
		this.isFavor = isFavor;
	}

	public void setPostsDetailDelegate(PostsDetailDelegate delegate) {
		this.delegate = delegate;
	}

	@Override
	protected void onPreExecute() {
		delegate.onPreExecute();
	}

	@Override
	protected BaseModel doInBackground(Void... params) {
		// isFavor 1 means the topic is already a favourite, so the flag passed is false to take it
		// out; any other value adds it.
		return new PostsServiceImpl(context).favoriteTopic(boardId, topicId, isFavor != 1);
	}

	@Override
	protected void onPostExecute(BaseModel result) {
		if (result != null && result.getRs() == 1) {
			delegate.executeSuccess();
		} else {
			// A null result means no answer; warnError then shows nothing, and only the delegate
			// learns of the failure.
			warnError(context, result);
			delegate.executeFail();
		}
	}

	/** Shows the error that the server answered, if it answered. */
	static void warnError(Context context, BaseModel result) {
		if (result != null) {
			Toast.makeText(context, MCForumErrorUtil.convertErrorCode(context, result.getErrorCode()),
					Toast.LENGTH_SHORT).show();
		}
	}
}
