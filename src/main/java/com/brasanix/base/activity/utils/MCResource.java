/*
 * Wraps Resources.getIdentifier for the app's own package, so layouts, ids, strings, drawables and
 * colours are found by their resource names; getIdentifier returns 0 when no resource has the
 * name. The value getters pass that id on to Resources, which throws for 0.
 */
package com.brasanix.base.activity.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * Looks resources up by name in the app's package.
 */
public class MCResource {

	private static MCResource instance;

	private final Context context;
	private final Resources resources;
	private final String packageName;

	private MCResource(Context context) {
		this.context = context;
		resources = context.getResources();
		packageName = context.getPackageName();
	}

	public static synchronized MCResource getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		// The instance is rebuilt only when a different application context comes in, and it holds
		// the application context rather than an activity, so keeping it does not keep a screen
		// alive.
		if (instance == null || instance.context != appContext) {
			instance = new MCResource(appContext);
		}
		return instance;
	}

	private int getId(String name, String type) {
		return resources.getIdentifier(name, type, packageName);
	}

	public int getLayoutId(String name) {
		return getId(name, "layout");
	}

	public int getViewId(String name) {
		return getId(name, "id");
	}

	public int getStringId(String name) {
		return getId(name, "string");
	}

	public int getDrawableId(String name) {
		return getId(name, "drawable");
	}

	public int getColorId(String name) {
		return getId(name, "color");
	}

	public String getString(String name) {
		return resources.getString(getStringId(name));
	}

	public Drawable getDrawable(String name) {
		return resources.getDrawable(getDrawableId(name));
	}

	public int getColor(String name) {
		return resources.getColor(getColorId(name));
	}
}
