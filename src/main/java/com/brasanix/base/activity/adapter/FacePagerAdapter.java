/*
 * Turns a list of face maps into ViewPager pages: each page is a horizontal LinearLayout with one
 * padded ImageView per map entry, in the map's insertion order. A tap loads the face's drawable,
 * sizes its bounds, and passes it with the face text to the listener set through
 * setOnFaceImageClickListener; without a listener, taps do nothing. Pages are added to and removed
 * from the container directly, and the page view itself serves as the key object that
 * isViewFromObject compares.
 */
package com.brasanix.base.activity.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The face pages of the publish screen: one row of face pictures per page; a tap hands the
 * face's text and picture to the listener.
 */
public class FacePagerAdapter extends PagerAdapter {

	public interface OnFaceImageClickListener {
		void onFaceImageClick(String faceStr, Drawable faceDrawable);
	}

	private final Context context;
	private final List<LinkedHashMap> faceList;
	private OnFaceImageClickListener listener;

	public FacePagerAdapter(Context context, List<LinkedHashMap> faceList) {
		this.context = context;
		this.faceList = faceList;
	}

	public void setOnFaceImageClickListener(OnFaceImageClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return this.faceList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LinearLayout page = new LinearLayout(this.context);
		Map<String, Integer> faces = this.faceList.get(position);
		for (final Map.Entry<String, Integer> face : faces.entrySet()) {
			ImageView image = new ImageView(this.context);
			image.setImageResource(face.getValue());
			image.setPadding(16, 16, 16, 16);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						Drawable drawable = context.getResources().getDrawable(face.getValue());
						// The bounds are set to the intrinsic size because a drawable with empty
						// bounds draws nothing when it is placed into text.
						drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
						listener.onFaceImageClick(face.getKey(), drawable);
					}
				}
			});
			page.addView(image);
		}
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
