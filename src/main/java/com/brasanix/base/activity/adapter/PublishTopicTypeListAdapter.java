package com.brasanix.base.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brasanix.forum.android.model.ClassficationTypeModel;

import java.util.List;

public class PublishTopicTypeListAdapter extends BaseAdapter {

	public PublishTopicTypeListAdapter(Context context, List<ClassficationTypeModel> list) {
	}

	public void setTypeList(List<ClassficationTypeModel> list) {
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}
}
