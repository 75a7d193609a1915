/*
 * isLogin and getLoginUserId read stored values, while login, getFriendList and sign each make a
 * server call in UserServiceImpl.
 */
package com.brasanix.forum.android.service;

import com.brasanix.forum.android.model.BaseModel;
import com.brasanix.forum.android.model.UserInfoModel;

import java.util.List;

public interface UserService {

	long getLoginUserId();

	boolean isLogin();

	UserInfoModel login(String userName, String password);

	List<UserInfoModel> getFriendList(int page, int pageSize);

	BaseModel sign();
}
