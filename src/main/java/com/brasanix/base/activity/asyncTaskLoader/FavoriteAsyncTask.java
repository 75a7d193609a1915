package com.brasanix.base.activity.asyncTaskLoader;

import android.content.Context;
import android.os.AsyncTask;

import com.brasanix.base.activity.delegate.PostsDetailDelegate;

public class FavoriteAsyncTask extends AsyncTask<Void, Void, String> {

	public FavoriteAsyncTask(Context context, long boardId, long topicId, int isFavor) {
	}

	public void setPostsDetailDelegate(PostsDetailDelegate delegate) {
	}

	@Override
	protected String doInBackground(Void... params) {
		return null;
	}
}
