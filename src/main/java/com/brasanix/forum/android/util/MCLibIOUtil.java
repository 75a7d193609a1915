/*
 * Builds paths of the app's storage folders, each ending with a separator, and makes folders on
 * request.
 */
package com.brasanix.forum.android.util;

import android.content.Context;

import java.io.File;

/**
 * The app's storage folders.
 */
public class MCLibIOUtil {

	/** The app's own storage folder, ending with a separator. */
	public static String getBaseLocalLocation(Context context) {
		// getExternalFilesDir returns null when external storage can't be used; internal storage
		// is used then.
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		return dir.getAbsolutePath() + File.separator;
	}

	public static String getAudioCachePath(Context context) {
		String path = context.getCacheDir().getAbsolutePath() + File.separator + "audio" + File.separator;
		// mkdirs gives false when the folder already exists; the path is returned either way.
		makeDirs(path);
		return path;
	}

	public static boolean isDirExist(String path) {
		return new File(path).isDirectory();
	}

	public static boolean makeDirs(String path) {
		return new File(path).mkdirs();
	}
}
