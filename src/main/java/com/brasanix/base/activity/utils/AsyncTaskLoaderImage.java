/*
 * A cached URL is answered at once on the caller's thread. Otherwise a new thread downloads and
 * decodes the image, caches it only when decoding worked, and posts the callback to the main
 * thread. A failed load calls back with a null bitmap, and because nothing was cached, the next
 * request tries again.
 */
package com.brasanix.base.activity.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads pictures from their URLs off the main thread and keeps them in memory.
 */
public class AsyncTaskLoaderImage {

	public interface BitmapImageCallback {
		void onImageLoaded(Bitmap image, String url);
	}

	private static final AsyncTaskLoaderImage instance = new AsyncTaskLoaderImage();

	private final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static AsyncTaskLoaderImage getInstance() {
		return instance;
	}

	public void loadAsync(final String url, final BitmapImageCallback callback) {
		// The map is locked because worker threads put into it while callers read it.
		synchronized (cache) {
			if (cache.containsKey(url)) {
				callback.onImageLoaded(cache.get(url), url);
				return;
			}
		}
		new Thread() {
			public void run() {
				Bitmap bitmap = null;
				try {
					InputStream in = new URL(url).openStream();
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
				} catch (Exception e) {
				}
				final Bitmap image = bitmap;
				if (image != null) {
					synchronized (cache) {
						cache.put(url, image);
					}
				}
				handler.post(new Runnable() {
					public void run() {
						callback.onImageLoaded(image, url);
					}
				});
			}
		}.start();
	}
}
