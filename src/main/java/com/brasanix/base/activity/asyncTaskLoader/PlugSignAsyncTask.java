/*
 * Calls the sign-in service off the main thread and toasts the outcome when it returns.
 */
package com.brasanix.base.activity.asyncTaskLoader;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Button;
import android.widget.Toast;

import com.brasanix.base.activity.utils.MCResource;
import com.brasanix.forum.android.model.BaseModel;
import com.brasanix.forum.android.service.impl.UserServiceImpl;

/**
 * The daily sign-in: signs the user in through the server and shows its answer.
 */
public class PlugSignAsyncTask extends AsyncTask<Void, Void, BaseModel> {

	private Context context;

	public PlugSignAsyncTask(Context context, Button signBtn) {
		this.context = context;
	}

	@Override
	protected BaseModel doInBackground(Void... params) {
		return new UserServiceImpl(context).sign();
	}

	@Override
	protected void onPostExecute(BaseModel result) {
		// Without an answer, the connection-failure text is shown; with one, its error code is
		// shown as it stands, with no lookup of a matching string.
		Toast.makeText(context, result == null ? MCResource.getInstance(context).getString("mc_forum_connection_fail")
				: result.getErrorCode(), Toast.LENGTH_SHORT).show();
	}
}
