/*
 * start() runs record() on one worker thread, and stop() clears the volatile isRecording flag that
 * the worker checks between blocks. record() opens the file and builds the encoder and
 * AudioRecord. It then reads PCM blocks, reports each block's peak and appends the encoded MP3
 * until the flag drops or a step fails. The int `what` holds both the loop's health and the final
 * code sent to the handler.
 */
package com.brasanix.android.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.FileOutputStream;

/**
 * Records the microphone (AudioRecord, 16-bit mono) into an MP3 file. The handler gets 0 recording,
 * 1 stopped, 2 no buffer, 3 no file, 4 start failed, 5 read failed, 6 encoder failed, 7 write
 * failed, 8 close failed, and 9 with the Integer peak amplitude of each block read.
 */
public class RecordMp3Util {

	private final String path;
	private final int sampleRateInHz;
	private Handler handler;
	/**
	 * Set before the thread starts, so a second start() returns at once; record() clears it when
	 * it ends, so start() can run again.
	 */
	private volatile boolean isRecording = false;
	private Thread thread;

	public RecordMp3Util(String path, int sampleRateInHz) {
		this.path = path;
		this.sampleRateInHz = sampleRateInHz;
	}

	public void setHandle(Handler handler) {
		this.handler = handler;
	}

	public void start(int mode) {
		if (isRecording) {
			return;
		}
		isRecording = true;
		thread = new Thread() {
			public void run() {
				record();
			}
		};
		thread.start();
	}

	/** Stops recording and returns once the file is complete. */
	public void stop() {
		isRecording = false;
		try {
			if (thread != null) {
				// Waits up to five seconds for the worker, which only sees the cleared flag after
				// its current read returns.
				thread.join(5000);
			}
		} catch (InterruptedException e) {
		}
	}

	private void send(int what, Object obj) {
		if (handler != null) {
			handler.obtainMessage(what, obj).sendToTarget();
		}
	}

	private void record() {
		int size = AudioRecord.getMinBufferSize(sampleRateInHz, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		if (size <= 0) {
			send(2, null);
			isRecording = false;
			return;
		}
		FileOutputStream out;
		try {
			out = new FileOutputStream(path);
		} catch (Exception e) {
			send(3, null);
			isRecording = false;
			return;
		}
		AudioRecord audioRecord = null;
		LameEncoder encoder = null;
		// 1 means no failure so far; any other value ends the loop, skips encodeFinish and becomes
		// the final message.
		int what = 1;
		try {
			// Signed 16-bit little-endian mono input, the same byte order the peak loop decodes.
			encoder = new LameEncoder(new javax.sound.sampled.AudioFormat(sampleRateInHz, 16, 1,
					true, false), 32, LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_LOW, false);
			// A minimum of 1280 bytes, for example, gives a 2560-byte block unless the encoder
			// asks for more; the same length also sizes AudioRecord's buffer.
			byte[] pcm = new byte[Math.max(size * 2, encoder.getPCMBufferSize())];
			byte[] mp3 = new byte[encoder.getMP3BufferSize()];
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRateInHz,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, pcm.length);
			try {
				audioRecord.startRecording();
			} catch (Exception e) {
				what = 4;
			}
			if (what == 1) {
				send(0, null);
			}
			while (what == 1 && isRecording) {
				int n = audioRecord.read(pcm, 0, pcm.length);
				if (n < 0) {
					what = 5;
					break;
				}
				int max = 0;
				for (int i = 0; i + 1 < n; i += 2) {
					// Rebuilds each little-endian sample: bytes 0x00 then 0x80 give -32768, whose
					// absolute value as an int is 32768. A trailing odd byte is skipped.
					max = Math.max(max, Math.abs((short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8))));
				}
				send(9, max);
				what = write(out, mp3, encoder.encodeBuffer(pcm, 0, n, mp3));
			}
			if (what == 1) {
				what = write(out, mp3, encoder.encodeFinish(mp3));
			}
		} catch (Throwable e) {
			what = 6;
		}
		// A failure here replaces any earlier code with 8, and the release steps after the failing
		// one are skipped.
		try {
			out.close();
			if (audioRecord != null) {
				audioRecord.release();
			}
			if (encoder != null) {
				encoder.close();
			}
		} catch (Exception e) {
			what = 8;
		}
		isRecording = false;
		send(what, null);
	}

	private int write(FileOutputStream out, byte[] mp3, int length) {
		try {
			out.write(mp3, 0, length);
			return 1;
		} catch (Exception e) {
			return 7;
		}
	}
}
