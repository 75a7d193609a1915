package com.brasanix.base.activity.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.List;

public class FacePagerAdapter extends PagerAdapter {

	public interface OnFaceImageClickListener {
		void onFaceImageClick(String faceStr, Drawable faceDrawable);
	}

	public FacePagerAdapter(Context context, List<LinkedHashMap> faceList) {
	}

	public void setOnFaceImageClickListener(OnFaceImageClickListener listener) {
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
