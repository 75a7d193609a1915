package com.brasanix.base.topic.detail.activity.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.brasanix.forum.android.model.PostsModel;
import com.brasanix.forum.android.model.SoundModel;

import java.util.List;

public class BasePostsDetailAdapter extends BaseExpandableListAdapter {

	public interface UserPostsClickListener {
		void onUserPostsClick(long userId);

		boolean isQueryAuthor();
	}

	public int getTopicStatus() {
		return 0;
	}

	public void setUserPostsClickListener(UserPostsClickListener listener) {
	}

	public void share() {
	}

	public void updateReceivePlayImg(SoundModel soundModel, int position) {
	}

	public void setEssence(int essence) {
	}

	public void setPostsList(List<PostsModel> postsList) {
	}

	@Override
	public int getGroupCount() {
		return 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
