/*
 * Adds a header row and a footer row to an expandable list and turns gestures on them into refresh
 * callbacks. A touch down with the first row in view records its Y, and a release dragged far
 * enough below it calls onRefresh, which shows the loading text and calls the refresh listener.
 * Tapping the footer, or the list settling with its last row in view, asks for the next page, but
 * only after onBottomRefreshComplete(0) has set hasMore and while isLoading is clear. The owner
 * must call onRefreshComplete or onBottomRefreshComplete to clear isLoading, which both kinds of
 * load share.
 */
package com.brasanix.base.activity.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.brasanix.base.activity.utils.MCResource;

/**
 * ExpandableListView with one header row (pull down: refresh) and one footer row (tap or
 * scroll to the end: next page). onBottomRefreshComplete: 0 more, 3 the end (with its text),
 * anything else loading.
 */
public class PullToRefreshExpandableListView extends ExpandableListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnBottomRefreshListener {
		void onRefresh();
	}

	private final MCResource resource;
	private final TextView headerText;
	private final TextView footerText;
	private OnRefreshListener onRefreshListener;
	private OnBottomRefreshListener onBottomRefreshListener;
	/**
	 * Shared by both loads: once a top refresh sets it, footer loads are also held off until a
	 * completion call clears it.
	 */
	private boolean isLoading = false;
	/**
	 * False until onBottomRefreshComplete(0) is called, so a new list never loads a next page on
	 * its own.
	 */
	private boolean hasMore = false;
	/**
	 * Y of the last touch down that began with the header row in view, or -1 so that the release
	 * is not treated as a pull.
	 */
	private float downY = -1;

	public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		resource = MCResource.getInstance(context);
		headerText = createRow(context, "mc_forum_pull_to_refresh");
		footerText = createRow(context, "mc_forum_more");
		addHeaderView(headerText);
		addFooterView(footerText);
		footerText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBottomRefresh();
			}
		});
		setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The footer is the last row, so seeing position count - 1 means the user reached
				// the end; checking only when scrolling settles asks once per scroll rather than
				// on every frame.
				if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
					onBottomRefresh();
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	private TextView createRow(Context context, String textName) {
		TextView row = new TextView(context);
		row.setGravity(Gravity.CENTER);
		row.setPadding(0, 24, 0, 24);
		row.setText(resource.getString(textName));
		return row;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public void setOnBottomRefreshListener(OnBottomRefreshListener listener) {
		onBottomRefreshListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Position 0 is the header row; a gesture that starts lower in the list cannot be a
			// pull.
			downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The drag must exceed twice the header's height: with a 60 px header, a release more than
		// 120 px below the touch down refreshes.
		if (ev.getAction() == MotionEvent.ACTION_UP && downY >= 0
				&& ev.getY() - downY > headerText.getHeight() * 2) {
			onRefresh();
		}
		return super.onTouchEvent(ev);
	}

	public void onRefresh() {
		// Runs whether or not a load is under way, and calls the listener each time.
		isLoading = true;
		headerText.setText(resource.getString("mc_forum_doing_update"));
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh();
		}
	}

	private void onBottomRefresh() {
		if (hasMore && !isLoading && onBottomRefreshListener != null) {
			isLoading = true;
			footerText.setText(resource.getString("mc_forum_doing_update"));
			onBottomRefreshListener.onRefresh();
		}
	}

	public void onRefreshComplete() {
		isLoading = false;
		headerText.setText(resource.getString("mc_forum_pull_to_refresh"));
	}

	public void onBottomRefreshComplete(int state, String text) {
		isLoading = false;
		// Any state but 0 clears hasMore, including the loading states, so the footer stays idle
		// until a later call with 0.
		hasMore = state == 0;
		footerText.setText(text);
	}

	public void onBottomRefreshComplete(int state) {
		// Example: 0 shows the more text and 3 the end text; 1 or any other value shows the
		// loading text, yet it still blocks paging because the overload above clears hasMore.
		onBottomRefreshComplete(state, resource.getString(state == 0 ? "mc_forum_more"
				: state == 3 ? "mc_forum_posts_bottom_finish" : "mc_forum_doing_update"));
	}
}
