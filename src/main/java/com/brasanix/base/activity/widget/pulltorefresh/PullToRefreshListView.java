package com.brasanix.base.activity.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullToRefreshListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnBottomRefreshListener {
		void onRefresh();
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
	}

	public void setOnBottomRefreshListener(OnBottomRefreshListener listener) {
	}

	public void onRefresh() {
	}

	public void onRefreshComplete() {
	}

	public void onBottomRefreshComplete(int state) {
	}
}
