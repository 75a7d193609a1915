/*
 * Adds a header row and a footer row to a list. Releasing a drag that began with the header in
 * view and moved farther than the header's height calls onRefresh, and reaching or tapping the
 * footer calls loadMore. bottomState gates paging: loadMore acts only while it is 0, and it sets
 * the state to 1 before calling the listener, so repeated scroll callbacks do not stack loads. The
 * owner reports results through onRefreshComplete and onBottomRefreshComplete; the constructor
 * starts with the header idle and the footer at 3, so nothing pages until 0 is reported.
 */
package com.brasanix.base.activity.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.base.activity.utils.MCResource;

/**
 * A list with a header row and a footer row: a pull down past the header refreshes, the footer
 * loads the next page (when it comes into view or is tapped) while the bottom state is 0; state 3
 * is the end.
 */
public class PullToRefreshListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnBottomRefreshListener {
		void onRefresh();
	}

	private MCResource mcResource;
	private TextView headerView;
	private TextView footerView;
	private OnRefreshListener onRefreshListener;
	private OnBottomRefreshListener onBottomRefreshListener;
	private boolean refreshing;
	private int bottomState;
	private float downY = -1;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mcResource = MCResource.getInstance(context);
		headerView = createRow(context);
		// Passing false as the last argument keeps the header out of item clicks and selection;
		// the footer below is added the same way.
		addHeaderView(headerView, null, false);
		footerView = createRow(context);
		addFooterView(footerView, null, false);
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Fires on every scroll frame while the last row, the footer, is in view; for
				// example first 8, visible 5 and total 13 count as the end. The bottomState check
				// in loadMore stops the repeats.
				if (visibleItemCount > 0 && firstVisibleItem + visibleItemCount == totalItemCount) {
					loadMore();
				}
			}
		});
		onRefreshComplete();
		// 3 is the end state, so the footer shows the no-data text and paging stays off until the
		// owner reports 0.
		onBottomRefreshComplete(3);
	}

	private TextView createRow(Context context) {
		TextView row = new TextView(context);
		row.setGravity(Gravity.CENTER);
		row.setPadding(0, 24, 0, 24);
		return row;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.onRefreshListener = listener;
	}

	public void setOnBottomRefreshListener(OnBottomRefreshListener listener) {
		this.onBottomRefreshListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// refreshing blocks a second pull while a refresh is under way; the drag only has to
		// exceed the header's height, e.g. more than 60 px for a 60 px header.
		if (ev.getAction() == MotionEvent.ACTION_UP && downY >= 0 && !refreshing
				&& ev.getY() - downY > headerView.getHeight()) {
			onRefresh();
		}
		return super.onTouchEvent(ev);
	}

	public void onRefresh() {
		refreshing = true;
		headerView.setText(mcResource.getString("mc_forum_doing_update"));
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh();
		}
	}

	public void onRefreshComplete() {
		refreshing = false;
		headerView.setText(mcResource.getString("mc_forum_pull_to_refresh"));
	}

	private void loadMore() {
		if (bottomState == 0 && onBottomRefreshListener != null) {
			// Switching to the loading state before the listener runs turns further calls into
			// no-ops until the owner reports 0 again.
			onBottomRefreshComplete(1);
			onBottomRefreshListener.onRefresh();
		}
	}

	/** 0: more to load, 3: the end; anything else: loading. */
	public void onBottomRefreshComplete(int state) {
		bottomState = state;
		footerView.setText(mcResource.getString(state == 0 ? "mc_forum_more"
				: state == 3 ? "mc_forum_warn_no_such_data" : "mc_forum_doing_update"));
	}
}
