package com.galvofen.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

/**
 * Records PCM from the microphone on its own thread and hands each block to the DataSender that
 * opened with it (talk-back to the device).
 */
public class AudioCapture {
	private static String LOG_TAG = "AudioCapture";

	private AudioRecord record = null;
	private Thread capture_thread = null;
	private volatile boolean finish = false;
	private int size = 0;
	// Set by DataSender.Open; capture output goes there.
	DataSender sink = null;

	/**
	 * A channel count of 1 records mono, any other count stereo; 8 bits records 8-bit PCM, any
	 * other value 16-bit. When start is true, recording begins at once, else at Start().
	 */
	public boolean Open(int sampleRateInHz, int channelNumberOf, int audioFormatInBits, boolean start) {
		int channels = channelNumberOf == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;
		int encoding = audioFormatInBits == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
		size = AudioRecord.getMinBufferSize(sampleRateInHz, channels, encoding);
		if (size <= 0) {
			Log.e(LOG_TAG, "Unsupported format: " + sampleRateInHz + "," + channelNumberOf + "," + audioFormatInBits);
			return false;
		}

		try {
			record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRateInHz, channels, encoding, size * 2);
		} catch (IllegalArgumentException | SecurityException e) {
			Log.e(LOG_TAG, "AudioRecord: " + e);
			record = null;
			return false;
		}
		if (record.getState() != AudioRecord.STATE_INITIALIZED) {
			Close();
			return false;
		}
		if (start) {
			return Start();
		}
		return true;
	}

	public boolean Start() {
		record.startRecording();
		if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
			Close();
			return false;
		}

		finish = false;
		capture_thread = new Thread() {
			@Override
			public void run() {
				byte[] data = new byte[size];
				while (!finish) {
					int n = record.read(data, 0, data.length);
					if (n <= 0) {
						break;
					}
					DataSender s = sink;
					if (s != null) {
						s.Send(data, n);
					}
				}
				Log.d(LOG_TAG, "Capture thread ends");
			}
		};
		capture_thread.start();
		return true;
	}

	/**
	 * Stops recording and releases the recorder; safe to call more than once.
	 */
	public void Close() {
		finish = true;
		if (record != null) {
			try {
				record.stop();
			} catch (IllegalStateException e) {
				// not recording
			}
		}
		try {
			if (capture_thread != null) {
				capture_thread.join();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		capture_thread = null;
		if (record != null) {
			record.release();
			record = null;
		}
	}
}
