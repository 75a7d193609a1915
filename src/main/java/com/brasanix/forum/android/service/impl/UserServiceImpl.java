package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.BaseModel;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.UserService;
import com.brasanix.forum.android.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user: login (its id and token kept in SharedPreferencesDB), friends and the daily
 * sign-in, through the forum server.
 */
public class UserServiceImpl implements UserService {

	private final SharedPreferencesDB sharedPreferencesDB;
	private final ForumHttp http;

	public UserServiceImpl(Context context) {
		this.sharedPreferencesDB = SharedPreferencesDB.getInstance(context);
		this.http = new ForumHttp(context);
	}

	@Override
	public long getLoginUserId() {
		return this.sharedPreferencesDB.getUserId();
	}

	@Override
	public boolean isLogin() {
		return !StringUtil.isEmpty(this.sharedPreferencesDB.getToken());
	}

	/** rs 1 with the user (kept as the logged-in one), or rs 0 with the errorCode; null when no answer came. */
	@Override
	public UserInfoModel login(String userName, String password) {
		JSONObject answer = this.http.post("login", "userName", userName, "password", password);
		if (answer == null) {
			return null;
		}
		UserInfoModel user = ForumHttp.result(new UserInfoModel(), answer);
		if (user.getRs() == 1) {
			user.setUserId(answer.optLong("userId"));
			user.setNickname(answer.optString("nickname"));
			this.sharedPreferencesDB.setUserId(user.getUserId());
			this.sharedPreferencesDB.setToken(answer.optString("token"));
		}
		return user;
	}

	/** The logged-in user's friends; null when they can't be had. */
	@Override
	public List<UserInfoModel> getFriendList(int page, int pageSize) {
		JSONObject answer = this.http.post("friends", "page", page, "pageSize", pageSize);
		if (answer == null || answer.optInt("rs") != 1) {
			return null;
		}
		List<UserInfoModel> friends = new ArrayList<UserInfoModel>();
		JSONArray items = answer.optJSONArray("list");
		for (int i = 0; items != null && i < items.length(); i++) {
			UserInfoModel friend = new UserInfoModel();
			friend.setUserId(items.optJSONObject(i).optLong("userId"));
			friend.setNickname(items.optJSONObject(i).optString("nickname"));
			friends.add(friend);
		}
		return friends;
	}

	/** rs 1 when signed in now, rs 0 when already signed today; errorCode holds the server's message either way. */
	@Override
	public BaseModel sign() {
		return ForumHttp.base(this.http.post("sign"));
	}
}
