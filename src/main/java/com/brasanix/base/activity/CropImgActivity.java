package com.brasanix.base.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brasanix.forum.android.util.MCLibIOUtil;

import java.io.FileOutputStream;

/**
 * Scales the picture at "inputPath" down to "max_width" pixels wide, writes the copy into the
 * app's folder and returns its path in the extra "CropImgActivity"; closes at once.
 */
public class CropImgActivity extends BaseFragmentActivity {

	@Override
	protected void initViews() {
		String inputPath = getIntent().getStringExtra("inputPath");
		int maxWidth = getIntent().getIntExtra("max_width", 200);
		String outPath = MCLibIOUtil.getBaseLocalLocation(this) + "crop_" + System.currentTimeMillis() + ".jpg";
		try {
			Bitmap bitmap = BitmapFactory.decodeFile(inputPath);
			if (bitmap.getWidth() > maxWidth) {
				bitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, bitmap.getHeight() * maxWidth / bitmap.getWidth(), true);
			}
			FileOutputStream out = new FileOutputStream(outPath);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			setResult(RESULT_OK, new Intent().putExtra("CropImgActivity", outPath));
		} catch (Exception e) {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	@Override
	protected void initWidgetActions() {
	}
}
