package com.brasanix.base.activity.view;

import android.content.Context;
import android.widget.CheckBox;

import com.brasanix.base.activity.utils.MCResource;

/**
 * Makes the check boxes of the publish screen's visibility options.
 */
public class MCSetVisibleView {

	private final Context context;

	public MCSetVisibleView(Context context, boolean isTopic) {
		this.context = context;
	}

	/** A box with the label, the given view id (which the screen's listener reads) and state. */
	public CheckBox create(String label, int id, boolean checked) {
		CheckBox box = new CheckBox(this.context);
		box.setId(id);
		box.setText(label);
		box.setChecked(checked);
		box.setButtonDrawable(MCResource.getInstance(this.context).getDrawable(checked ? "mc_forum_publish_icons6_h" : "mc_forum_publish_icons6_n"));
		return box;
	}
}
