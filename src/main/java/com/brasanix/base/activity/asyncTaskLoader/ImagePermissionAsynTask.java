package com.brasanix.base.activity.asyncTaskLoader;

import android.content.Context;
import android.os.AsyncTask;

import com.brasanix.base.activity.delegate.TaskExecuteDelegate;
import com.brasanix.forum.android.model.BaseModel;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;

/**
 * Asks the server whether the user may upload pictures in the board. The callers set the delegate
 * after execute(), so it is read only when the answer is there.
 */
public class ImagePermissionAsynTask extends AsyncTask<Void, Void, BaseModel> {

	private final Context context;
	private final long boardId;
	private TaskExecuteDelegate delegate;

	public ImagePermissionAsynTask(Context context, long boardId) {
		this.context = context;
		this.boardId = boardId;
	}

	public void setTaskExecuteDelegate(TaskExecuteDelegate delegate) {
		this.delegate = delegate;
	}

	@Override
	protected BaseModel doInBackground(Void... params) {
		return new PostsServiceImpl(context).getImagePermission(boardId);
	}

	@Override
	protected void onPostExecute(BaseModel result) {
		if (result != null && result.getRs() == 1) {
			if (delegate != null) {
				delegate.executeSuccess(result.getErrorCode());
			}
			return;
		}
		FavoriteAsyncTask.warnError(context, result);
		if (delegate != null) {
			delegate.executeFail();
		}
	}
}
