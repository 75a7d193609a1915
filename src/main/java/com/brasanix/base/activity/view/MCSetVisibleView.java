package com.brasanix.base.activity.view;

import android.content.Context;
import android.widget.CheckBox;

public class MCSetVisibleView {

	private final Context context;

	public MCSetVisibleView(Context context, boolean isTopic) {
		this.context = context;
	}

	public CheckBox create(String label, int id, boolean checked) {
		CheckBox box = new CheckBox(context);
		box.setId(id);
		return box;
	}
}
