/*
 * A started service that plays one sound at a time. onStartCommand first stops whatever plays,
 * then either ends there (a stop request, no model, or the same clip asked for again) or takes the
 * new model and plays it, after a download on a worker thread when need_net_down is set. play and
 * stopPlay run on the main thread and share player, model and tag. Every status change goes out
 * through broadcast, which needs a non-null model.
 */
package com.brasanix.base.activity.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;

import com.brasanix.forum.android.model.SoundModel;
import com.brasanix.forum.android.util.MCLibIOUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Plays one SoundModel at a time and broadcasts "com_brasanix_media_service" + package name with
 * the caller's service_tag and the model, whose playStatus is 1 stopped, 2 playing (playProgress
 * counts the half seconds played), 3 finished, 4 downloading, 5 failed. service_status 6 stops
 * what plays; asking for the clip that plays stops it too.
 */
public class MediaService extends Service {

	private final Handler handler = new Handler();
	private MediaPlayer player;
	private SoundModel model;
	private String tag;

	private final Runnable progress = new Runnable() {
		public void run() {
			model.setPlayProgress(model.getPlayProgress() + 1);
			broadcast(2);
			handler.postDelayed(this, 500);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			return START_NOT_STICKY;
		}
		SoundModel asked = (SoundModel) intent.getSerializableExtra("service_model");
		// Computed before stopPlay, since stopPlay clears model and player; same means the clip
		// asked for is the one playing, so the request turns it off.
		boolean same = asked != null && model != null && player != null
				&& asked.getSoundPath().equals(model.getSoundPath());
		stopPlay(1);
		if (intent.getIntExtra("service_status", 0) == 6 || asked == null || same) {
			return START_NOT_STICKY;
		}
		model = asked;
		tag = intent.getStringExtra("service_tag");
		if (intent.getBooleanExtra("need_net_down", false)) {
			broadcast(4);
			final SoundModel downModel = model;
			new Thread() {
				public void run() {
					final String path = download(downModel.getSoundPath());
					handler.post(new Runnable() {
						public void run() {
							// If another request replaced or cleared the model during the
							// download, the result is dropped; the reference comparison tells this
							// download's model apart.
							if (downModel == model) {
								play(path);
							}
						}
					});
				}
			}.start();
		} else {
			play(model.getSoundPath());
		}
		return START_NOT_STICKY;
	}

	private String download(String url) {
		try {
			// The file name comes from the URL's hash code, so a URL already fetched is reused
			// without downloading again.
			File file = new File(MCLibIOUtil.getAudioCachePath(this) + url.hashCode() + ".mp3");
			if (!file.exists()) {
				InputStream in = new URL(url).openStream();
				FileOutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				out.close();
				in.close();
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			return null;
		}
	}

	private void play(String path) {
		try {
			player = new MediaPlayer();
			player.setDataSource(path);
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					stopPlay(3);
				}
			});
			player.prepare();
			player.start();
			// Progress starts at 0, and the immediate first post of the Runnable bumps it at once;
			// for example, after 3 s of play it has reached 7.
			model.setPlayProgress(0);
			handler.post(progress);
		} catch (Exception e) {
			stopPlay(5);
		}
	}

	private void stopPlay(int status) {
		handler.removeCallbacks(progress);
		if (player != null) {
			player.release();
			player = null;
		}
		if (model != null) {
			broadcast(status);
			// Clearing the model makes any later stopPlay skip the broadcast until a new model is
			// set.
			model = null;
		}
	}

	private void broadcast(int status) {
		model.setPlayStatus(status);
		Intent intent = new Intent("com_brasanix_media_service" + getPackageName());
		intent.setPackage(getPackageName());
		intent.putExtra("service_tag", tag);
		intent.putExtra("service_model", model);
		sendBroadcast(intent);
	}

	@Override
	public void onDestroy() {
		stopPlay(1);
		super.onDestroy();
	}
}
