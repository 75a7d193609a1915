/*
 * Checks that PlazaListWidget scrolls on a drag only while its PlazaListAdapter's scroll flag is
 * set, yet delivers item clicks either way. The widget gets 40 rows, a 480 by 400 area and an
 * explicit measure and layout, so it has child views to touch. event() builds touches at x 50 with
 * the current uptime.
 */
package com.brasanix.plaza.android.ui.activity.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.brasanix.plaza.android.ui.activity.adapter.PlazaListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlazaListWidgetTest {

	private static MotionEvent event(int action, float y) {
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, action, 50, y, 0);
	}

	@Test
	public void dragsScrollOnlyWhileTheAdapterAllowsItAndTapsAlwaysReachTheRows() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PlazaListWidget list = new PlazaListWidget(activity, Robolectric.buildAttributeSet().build());
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < 40; i++) {
			rows.add("row " + i);
		}
		PlazaListAdapter adapter = new PlazaListAdapter(activity, rows);
		adapter.setScroll(false);
		list.setAdapter(adapter);
		activity.setContentView(list, new FrameLayout.LayoutParams(480, 400));
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 400);
		final List<Integer> clicked = new ArrayList<Integer>();
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				clicked.add(position);
			}
		});

		// With scrolling off, the down is taken but the move and cancel are not, and the first
		// visible row stays 0.
		assertTrue(list.onTouchEvent(event(MotionEvent.ACTION_DOWN, 300)));
		assertFalse(list.onTouchEvent(event(MotionEvent.ACTION_MOVE, 100)));
		assertFalse(list.onTouchEvent(event(MotionEvent.ACTION_CANCEL, 100)));
		assertEquals(0, list.getFirstVisiblePosition());
		// Clicks still reach the listener, here for row 2.
		assertTrue(list.performItemClick(list.getChildAt(2), 2, 2));
		assertEquals(Arrays.asList(2), clicked);

		adapter.setScroll(true);
		// With scrolling on, every move of a drag from y 390 to 0 in 20-pixel steps is consumed.
		// The list is laid out again before the first visible row is read.
		list.onTouchEvent(event(MotionEvent.ACTION_DOWN, 390));
		for (int y = 380; y >= 0; y -= 20) {
			assertTrue(list.onTouchEvent(event(MotionEvent.ACTION_MOVE, y)));
		}
		list.onTouchEvent(event(MotionEvent.ACTION_UP, 0));
		list.layout(0, 0, 480, 400);
		assertTrue(list.getFirstVisiblePosition() > 0);
	}
}
