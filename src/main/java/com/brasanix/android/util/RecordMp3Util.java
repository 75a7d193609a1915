package com.brasanix.android.util;

import android.os.Handler;

public class RecordMp3Util {

	public RecordMp3Util(String path, int sampleRateInHz) {
	}

	public void setHandle(Handler handler) {
	}

	public void start(int mode) {
	}

	public void stop() {
	}
}
