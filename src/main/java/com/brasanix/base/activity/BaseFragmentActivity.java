/*
 * onCreate fills resource, application, sharedPreferencesDB and myDialog before any hook runs, so
 * subclasses can already use them inside their hooks. Subclasses also share the toast helpers, one
 * progress dialog per activity, and the swipe check in dispatchTouchEvent, which ends in back().
 */
package com.brasanix.base.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.brasanix.base.activity.application.ForumApplication;
import com.brasanix.base.activity.constant.MCConstant;
import com.brasanix.base.activity.utils.MCResource;
import com.brasanix.forum.android.db.SharedPreferencesDB;

/**
 * Base of the forum screens: sets up the shared helpers, then runs initData, initViews and
 * initWidgetActions in that order.
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements MCConstant {

	protected MCResource resource;
	protected ForumApplication application;
	protected SharedPreferencesDB sharedPreferencesDB;
	/**
	 * Created as a ProgressDialog; showProgressDialog casts it back, so it must stay one.
	 */
	protected Dialog myDialog;
	/** While true, a swipe to the right goes back. */
	protected boolean isTouchSliding = false;

	/**
	 * Where the last ACTION_DOWN landed, kept to measure the swipe on ACTION_UP.
	 */
	private float downX, downY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resource = MCResource.getInstance(this);
		application = (ForumApplication) getApplication();
		sharedPreferencesDB = SharedPreferencesDB.getInstance(this);
		myDialog = new ProgressDialog(this);
		initData();
		initViews();
		initWidgetActions();
	}

	protected void initData() {
	}

	protected abstract void initViews();

	protected abstract void initWidgetActions();

	protected boolean isTouchSliding() {
		return isTouchSliding;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && isTouchSliding()) {
			float dx = ev.getX() - downX;
			// On a 1080-pixel-wide window the finger must move right more than 360 pixels; for a
			// dx of 400 it must drift less than 200 vertically. The up event is then consumed.
			if (dx > getWindow().getDecorView().getWidth() / 3 && Math.abs(ev.getY() - downY) < dx / 2) {
				back();
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	public void hideSoftKeyboard() {
		// Without a focused view there is no window token, so nothing is hidden.
		View focus = getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	public void warnMessageByStr(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void warnMessageById(String stringResName) {
		warnMessageByStr(resource.getString(stringResName));
	}

	/** Shows the one progress dialog with the named text; cancelling it cancels the task. */
	public void showProgressDialog(String stringResName, final AsyncTask<?, ?, ?> task) {
		((ProgressDialog) myDialog).setMessage(resource.getString(stringResName));
		// The listener is replaced on every call, so it cancels the task of the latest call.
		myDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (task != null) {
					task.cancel(true);
				}
			}
		});
		myDialog.show();
	}

	public void hideProgressDialog() {
		if (myDialog.isShowing()) {
			myDialog.dismiss();
		}
	}

	/**
	 * Both the swipe and subclasses go through here, so overriding it changes what a swipe does.
	 */
	public void back() {
		finish();
	}
}
