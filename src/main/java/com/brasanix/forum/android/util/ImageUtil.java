package com.brasanix.forum.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.TypedValue;

import java.io.File;
import java.io.FileOutputStream;

public class ImageUtil {

	/** The picture at path, decoded at least inSampleSize times smaller and at most maxWidth dip wide. */
	public static Bitmap getBitmapFromMedia(Context context, String path, int inSampleSize, int maxWidth) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int maxPx = MCPhoneUtil.getRawSize(context, TypedValue.COMPLEX_UNIT_DIP, maxWidth);
		int sample = Math.max(1, inSampleSize);
		while (options.outWidth / sample > maxPx) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/** A thumbnail of the bitmap, size dip square, with corners rounded by radius dip. */
	public static Bitmap compressBitmap(Bitmap bitmap, int size, int radius, Context context) {
		if (bitmap == null) {
			return null;
		}
		int px = MCPhoneUtil.getRawSize(context, TypedValue.COMPLEX_UNIT_DIP, size);
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, px, px, true);
		Bitmap output = Bitmap.createBitmap(px, px, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		float r = MCPhoneUtil.getRawSize(context, TypedValue.COMPLEX_UNIT_DIP, radius);
		canvas.drawRoundRect(new RectF(0, 0, px, px), r, r, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(scaled, 0, 0, paint);
		return output;
	}

	/**
	 * Writes a copy of the picture at path, at most maxSize pixels on its longer side, into the
	 * compress folder under the same file name, and returns that folder (ending with a separator).
	 */
	public static String compressBitmap(String path, int maxSize, Context context) throws Exception {
		File src = new File(path);
		String dir = context.getCacheDir().getAbsolutePath() + File.separator + "compress" + File.separator;
		new File(dir).mkdirs();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / sample > maxSize) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			throw new Exception("not a picture: " + path);
		}
		FileOutputStream out = new FileOutputStream(dir + src.getName());
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
		out.close();
		return dir;
	}
}
