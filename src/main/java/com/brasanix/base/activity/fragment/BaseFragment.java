/*
 * Template for forum fragments. onAttach keeps the activity, and onCreate fills the shared helpers
 * and the setting model before calling initData. onCreateView then calls initViews and afterwards
 * initWidgetActions, so the actions can rely on the views and all fields being set. Subclasses may
 * override initData and must supply the other two.
 */
package com.brasanix.base.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.brasanix.base.activity.application.ForumApplication;
import com.brasanix.base.activity.utils.AsyncTaskLoaderImage;
import com.brasanix.base.activity.utils.MCResource;
import com.brasanix.forum.android.model.ModuleModel;
import com.brasanix.forum.android.model.SettingModel;

/**
 * Base of the forum fragments: sets up the shared helpers, runs initData when created, and
 * initViews then initWidgetActions when its view is made.
 */
public abstract class BaseFragment extends Fragment {

	protected Activity activity;
	protected MCResource mcResource;
	protected ForumApplication application;
	protected Bundle args;
	protected View view;
	/**
	 * Created when the fragment object is constructed, so it is bound to the looper of the
	 * constructing thread.
	 */
	protected Handler mHandler = new Handler();
	protected AsyncTaskLoaderImage asyncTaskLoaderImage;
	protected ModuleModel moduleModel;
	protected SettingModel settingModel;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the activity kept in onAttach, which runs before onCreate.
		mcResource = MCResource.getInstance(activity);
		application = ForumApplication.getInstance();
		args = getArguments();
		asyncTaskLoaderImage = AsyncTaskLoaderImage.getInstance();
		// The board's own settings when it has any, else the forum's.
		settingModel = application.getForumCacheData().getSettingModel();
		// The boardId argument is narrowed to int for the lookup; for example, boardId 12 finds
		// the entry keyed 12. With no boardId argument, getLong gives 0, so the entry keyed 0 is
		// tried.
		if (args != null && settingModel != null
				&& settingModel.getSettingModelHash().get((int) args.getLong("boardId")) != null) {
			settingModel = settingModel.getSettingModelHash().get((int) args.getLong("boardId"));
		}
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = initViews(inflater, container, savedInstanceState);
		initWidgetActions();
		return root;
	}

	protected void initData() {
	}

	protected abstract View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	protected abstract void initWidgetActions();

	public void hideSoftKeyboard() {
		// Without a focused view there is no window token to hide the keyboard from, so nothing is
		// done.
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}
}
