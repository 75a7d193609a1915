/*
 * Support for the screen tests: waitFor lets background work post its results by alternately
 * advancing the main looper and sleeping. Views are looked up by resource name through MCResource,
 * and a screen's visible text is flattened into lines. picture writes a blank PNG.
 */
package com.brasanix.base.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasanix.base.activity.utils.MCResource;

import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Test helpers: wait for background work, look views up by name, read the text on a screen, write a picture. */
public class Screens {

	/**
	 * Polls up to 200 rounds, each running main-looper tasks due within 50 ms and then sleeping 50
	 * ms of real time; that gives about 10 seconds before "timed out".
	 */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (done.call()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("timed out");
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> T view(View root, String name) {
		return (T) root.findViewById(MCResource.getInstance(RuntimeEnvironment.getApplication()).getViewId(name));
	}

	public static <T extends View> T view(Activity activity, String name) {
		return view(activity.getWindow().getDecorView(), name);
	}

	/**
	 * The height is fixed at 30 pixels; only the width varies, which the crop test relies on.
	 */
	public static void picture(String path, int width) throws Exception {
		FileOutputStream out = new FileOutputStream(path);
		Bitmap.createBitmap(width, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/**
	 * Walks depth-first: a view that is not visible adds nothing, children included, and a
	 * TextView stops the descent and adds its text plus a newline.
	 */
	public static String text(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView) {
			return ((TextView) view).getText() + "\n";
		}
		StringBuilder text = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				text.append(text(((ViewGroup) view).getChildAt(i)));
			}
		}
		return text.toString();
	}
}
