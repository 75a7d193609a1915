/*
 * Feeds a list of strings to a ListView, one TextView per row from Android's simple_list_item_1
 * layout, reusing recycled rows.
 */
package com.brasanix.plaza.android.ui.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the plaza list, one text each; while scroll is off the list does not scroll.
 */
public class PlazaListAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * The caller's list is kept by reference, not copied here.
	 */
	private final List<String> items;
	/**
	 * Starts true; the adapter only stores it for isScroll and setScroll.
	 */
	private boolean scroll = true;

	public PlazaListAdapter(Context context, List<String> items) {
		this.context = context;
		this.items = items;
	}

	public boolean isScroll() {
		return scroll;
	}

	public void setScroll(boolean scroll) {
		this.scroll = scroll;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is its position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is assumed to be a row made here, so the cast holds.
		TextView text = (TextView) convertView;
		if (text == null) {
			// false lets the parent's layout params apply without attaching the row; the ListView
			// adds it itself.
			text = (TextView) LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		text.setText(items.get(position));
		return text;
	}
}
