package com.brasanix.base.activity.asyncTaskLoader;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Button;

public class PlugSignAsyncTask extends AsyncTask<Void, Void, String> {

	public PlugSignAsyncTask(Context context, Button signBtn) {
	}

	@Override
	protected String doInBackground(Void... params) {
		return null;
	}
}
