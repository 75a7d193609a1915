package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.forum.android.model.BaseModel;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.UserService;

import java.util.List;

public class UserServiceImpl implements UserService {

	public UserServiceImpl(Context context) {
	}

	@Override
	public long getLoginUserId() {
		return 0;
	}

	@Override
	public boolean isLogin() {
		return false;
	}

	@Override
	public UserInfoModel login(String userName, String password) {
		return null;
	}

	@Override
	public List<UserInfoModel> getFriendList(int page, int pageSize) {
		return null;
	}

	@Override
	public BaseModel sign() {
		return null;
	}
}
