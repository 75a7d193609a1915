package com.brasanix.base.activity.view;

import android.content.Context;
import android.widget.LinearLayout;

public class MCHeaderSearchView extends LinearLayout {

	public MCHeaderSearchView(Context context, int textSize, int top, int left, int right, String bgDrawableName) {
		super(context);
	}

	public void setBoardId(long boardId) {
	}

	public void setBoardName(String boardName) {
	}
}
