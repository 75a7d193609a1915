/*
 * A ListView that refuses touch events while its adapter is a PlazaListAdapter whose isScroll()
 * returns false, which keeps the list from scrolling. Down and up events always reach the normal
 * ListView handling.
 */
package com.brasanix.plaza.android.ui.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.brasanix.plaza.android.ui.activity.adapter.PlazaListAdapter;

/**
 * 列表控件，适配器不允许滚动时不处理滑动事件
 */
public class PlazaListWidget extends ListView {

	private float startY = 0;
	private int mTouchSlop;
	public String TAG = "PlazaListWidget";
	
	public PlazaListWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.mTouchSlop = ViewConfiguration.getTouchSlop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		PlazaListAdapter plazaListAdapter = null;
		// Masking removes the pointer index, so multi-touch actions are matched by their kind
		// alone.
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			startY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (this.getAdapter() != null
					&& this.getAdapter() instanceof PlazaListAdapter) {
				plazaListAdapter = (PlazaListAdapter) getAdapter();
				if (!plazaListAdapter.isScroll()) {
					// Returning false declines the move, so ListView never sees it and does not
					// scroll.
					return false;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			break;
		default:
			// Cancel and secondary-pointer events are also refused while scrolling is off.
			if (this.getAdapter() != null
					&& this.getAdapter() instanceof PlazaListAdapter) {
				plazaListAdapter = (PlazaListAdapter) getAdapter();
				if (!plazaListAdapter.isScroll()) {
					return false;
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
