package com.brasanix.base.activity.asyncTaskLoader;

import android.content.Context;
import android.os.AsyncTask;

import com.brasanix.base.activity.delegate.TaskExecuteDelegate;

public class ImagePermissionAsynTask extends AsyncTask<Void, Void, String> {

	public ImagePermissionAsynTask(Context context, long boardId) {
	}

	public void setTaskExecuteDelegate(TaskExecuteDelegate delegate) {
	}

	@Override
	protected String doInBackground(Void... params) {
		return null;
	}
}
