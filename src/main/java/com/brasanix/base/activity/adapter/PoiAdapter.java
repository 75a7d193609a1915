/*
 * Lists place names as plain padded TextViews, reusing a recycled row when the ListView offers
 * one.
 */
package com.brasanix.base.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The places near the found position, one text row each; the screen handles the taps.
 */
public class PoiAdapter extends BaseAdapter {

	private final Context context;
	private List<String> poiList;

	public PoiAdapter(Context context, List<String> list) {
		this.context = context;
		this.poiList = list;
	}

	/**
	 * Replaces the list without calling notifyDataSetChanged, so the caller must call it to
	 * refresh the rows.
	 */
	public void setPoi(List<String> list) {
		this.poiList = list;
	}

	@Override
	public int getCount() {
		return this.poiList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.poiList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds because this adapter only ever creates TextViews for its rows.
		TextView text = convertView == null ? new TextView(this.context) : (TextView) convertView;
		text.setPadding(20, 20, 20, 20);
		text.setText(this.poiList.get(position));
		return text;
	}
}
