/*
 * The login button starts LoginTask with the name and password, and the service call runs off the
 * UI thread. onPostExecute checks the result before passing on the extras the screen was started
 * with.
 */
package com.brasanix.base.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;

import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.impl.UserServiceImpl;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The login screen of the sign-in gate: after a good login it starts goToActivityClass (when
 * given) with every goParam entry as an extra, and closes.
 */
public class LoginActivity extends BaseFragmentActivity {

	private EditText nameEdit;
	private EditText passwordEdit;

	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_login_activity"));
		nameEdit = (EditText) findViewById(resource.getViewId("mc_forum_login_name_edit"));
		passwordEdit = (EditText) findViewById(resource.getViewId("mc_forum_login_password_edit"));
	}

	@Override
	protected void initWidgetActions() {
		findViewById(resource.getViewId("mc_forum_login_btn")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The name is trimmed, but the password is sent as typed, spaces included.
				new LoginTask().execute(nameEdit.getText().toString().trim(), passwordEdit.getText().toString());
			}
		});
	}

	private class LoginTask extends AsyncTask<String, Void, UserInfoModel> {

		@Override
		protected UserInfoModel doInBackground(String... params) {
			return new UserServiceImpl(LoginActivity.this).login(params[0], params[1]);
		}

		@Override
		@SuppressWarnings("unchecked")
		protected void onPostExecute(UserInfoModel user) {
			// Null means no usable answer; rs 1 below is the only success.
			if (user == null) {
				warnMessageById("mc_forum_connection_fail");
				return;
			}
			if (user.getRs() != 1) {
				warnMessageByStr(user.getErrorCode());
				return;
			}
			// Without a target the screen only closes, returning to whatever opened it.
			Class<?> goToActivityClass = (Class<?>) getIntent().getSerializableExtra("goToActivityClass");
			if (goToActivityClass != null) {
				Intent intent = new Intent(LoginActivity.this, goToActivityClass);
				// The unchecked cast expects the caller to have put a HashMap of Serializable
				// values.
				HashMap<String, Serializable> goParam = (HashMap<String, Serializable>) getIntent()
						.getSerializableExtra("goParam");
				if (goParam != null) {
					for (Map.Entry<String, Serializable> entry : goParam.entrySet()) {
						intent.putExtra(entry.getKey(), entry.getValue());
					}
				}
				startActivity(intent);
			}
			// Closing after startActivity keeps the login screen out of the back stack behind the
			// target.
			finish();
		}
	}
}
