/*
 * Captures mono microphone audio on its own thread and hands it to a listener in fixed-size byte
 * blocks. run() blocks on mutex until setRecording(true), raises its priority to urgent audio,
 * opens an AudioRecord and reads 16-bit samples. Each sample is split into two little-endian bytes
 * in mBuff, and onAudio fires whenever mCallbackSize bytes have accumulated. setPaused(true) idles
 * the loop in 250 ms waits, and setRecording(false) ends it and stops the recorder.
 */
package com.jalbeza.mprms.lib;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import java.io.File;

public class AndroidAudioRecorder implements Runnable {

	int nearend, mu;

	/**
	 * 음성 Audio를 수신하여 보내기위한 Callback 인터페이스..
	 */
	public interface CallbackAudio {
		/**
		 * buff is the shared mBuff array and later reads overwrite it, so implementations must use
		 * or copy it before returning.
		 */
		public void onAudio(byte[] buff, int len);
	}

	private File fileName;
	private int channelConfiguration;
	private volatile boolean isRecording;
	private volatile boolean isPaused;
	private final Object mutex = new Object();
	private int frequency;
	private int encBit;

	/**
	 * Holds 16384 bytes, which bounds the usable callback size; mIdx carries the filled count
	 * across reads.
	 */
	private byte[] mBuff;
	private int mIdx;
	private int mCallbackSize;

	private CallbackAudio m_listener;

	AudioTrack mAudioTrack = null;
	boolean mOutputLoopBackTest = false;

	double smin = 200.0;
	double s = 0.0;


	public void setListener(CallbackAudio _listener) {
		m_listener = _listener;
	}

	/**
	 * nPCM_BIT is stored as encBit and passed to Android as the AudioFormat encoding value; cbSize
	 * is the block size in bytes given to onAudio.
	 */
	public AndroidAudioRecorder(int nPCM_BIT, int sampling, int cbSize) {

		mBuff = new byte[16384];
		mIdx = 0;
		m_listener = null;

		mCallbackSize = cbSize;

		this.encBit = nPCM_BIT;

		this.setFrequency(sampling);
		this.setChannelConfiguration(AudioFormat.CHANNEL_CONFIGURATION_MONO);

		this.setPaused(false);

		if (mOutputLoopBackTest) {
			int minb = AudioTrack.getMinBufferSize(sampling,
					AudioFormat.CHANNEL_CONFIGURATION_MONO, nPCM_BIT);
			mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampling,
					AudioFormat.CHANNEL_CONFIGURATION_MONO, nPCM_BIT, minb,
					AudioTrack.MODE_STREAM);

			NxLog.d("Sampling" + sampling +
					", CallbackSize " + cbSize +
					", minAudioT " + minb);


			mAudioTrack.setPlaybackRate(sampling);
		}
	}

	@Override
	public void run() {

		synchronized (mutex) {
			// Loops on the flag so spurious wakeups go back to waiting; an interrupt ends the
			// thread with IllegalStateException.
			while (!this.isRecording) {
				try {
					mutex.wait();
				} catch (InterruptedException e) {
					throw new IllegalStateException("Wait() interrupted!", e);
				}
			}
		}

		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

		// The same rate, channel and encoding size and open the recorder; a result below 1 is an
		// error code.
		int bufferSize = AudioRecord.getMinBufferSize(this.getFrequency(),
				this.getChannelConfiguration(), this.getAudioEncoding());

		if(bufferSize < 1) {
			NxLog.d("bufferSize Error!");
			return;
		}
		AudioRecord audioRecord = new AudioRecord(
				MediaRecorder.AudioSource.MIC, this.getFrequency(),
				this.getChannelConfiguration(), this.getAudioEncoding(),
				bufferSize);

		if(audioRecord != null) {
			short[] buffer = new short[bufferSize];
			if (mAudioTrack != null) {
				mAudioTrack.play();
			}
			int bufferReadResult;

			try {
				// Throws IllegalStateException when the recorder did not initialize, for example
				// without record permission; run() then returns without reading.
				audioRecord.startRecording();
			} catch(IllegalStateException e) {
				NxLog.d("Check record permmision!");
				return;
			}

			int remain;
			while (this.isRecording) {
				synchronized (mutex) {
					if (this.isPaused) {
						try {
							// Releases the lock while paused and rechecks isRecording after each
							// 250 ms wait.
							mutex.wait(250);
						} catch (InterruptedException e) {
							throw new IllegalStateException(
									"Wait() interrupted!", e);
						}
						continue;
					}
				}
				bufferReadResult = audioRecord.read(buffer, 0, bufferSize);

				if (bufferReadResult == AudioRecord.ERROR_INVALID_OPERATION) {
					throw new IllegalStateException(
							"read() returned AudioRecord.ERROR_INVALID_OPERATION");
				}
				else if (bufferReadResult == AudioRecord.ERROR_BAD_VALUE) {
					throw new IllegalStateException(
							"read() returned AudioRecord.ERROR_BAD_VALUE");
				}
				else {
					if (bufferReadResult == AudioRecord.ERROR_INVALID_OPERATION) {
						throw new IllegalStateException(
								"read() returned AudioRecord.ERROR_INVALID_OPERATION");
					}
				}

				// read() counts shorts, so the byte count is twice that: 100 samples give 200
				// bytes.
				remain = bufferReadResult * 2;

				if (mAudioTrack != null) {
					mAudioTrack.write(buffer, 0, bufferReadResult);
				}

				// index of the next sample in buffer not yet copied into mBuff
				int readPos = 0;
				do {
					// Take mCallbackSize 320, mIdx 200 and 100 samples read, so remain is 200.
					// This branch copies 60 samples into bytes 200 to 319, calls onAudio, and
					// leaves remain at 80 and readPos at 60. The next pass stores 40 samples, and
					// mIdx ends at 80.
					if((mIdx + remain) >= mCallbackSize) {

						int size = mCallbackSize - mIdx;

						for(int i = 0; i < size/2; i++) {
							mBuff[mIdx + (i*2)] = (byte) (buffer[readPos + i] & 0xFF);
							mBuff[mIdx + (i*2+1)] = (byte) ((buffer[readPos + i]>>8) & 0xFF);
						}

						mIdx = 0;
						remain -= size;
						readPos += size / 2;
						// Requires a listener set through setListener before the first full block.
						m_listener.onAudio(mBuff, mCallbackSize);
					} else {
						for(int i = 0; i < remain /2 ; i++) {
							mBuff[mIdx + (i*2)] = (byte) (buffer[readPos + i] & 0xFF);
							mBuff[mIdx + (i*2+1)] = (byte) ((buffer[readPos + i]>>8) & 0xFF);
						}

						mIdx += remain;
						remain -= remain;
					}
				} while(remain >= 1);
			}

			// Reached when isRecording turns false; the recorder is stopped here.
			audioRecord.stop();
		}else{
			NxLog.d("Record null!");
		}
	}


	public void setFileName(File fileName) {
		this.fileName = fileName;
	}

	public File getFileName() {
		return this.fileName;
	}

	/**
	 * Only true notifies, waking a run() blocked before recording; the read loop sees false on its
	 * next check.
	 */
	public void setRecording(boolean isRecording) {
		synchronized (mutex) {
			this.isRecording = isRecording;
			if (this.isRecording) {
				mutex.notify();
			}
		}
	}

	public boolean isRecording() {
		synchronized (mutex) {
			return isRecording;
		}
	}

	public void setFrequency(int frequency) {
		this.frequency = frequency;
	}

	public int getFrequency() {
		return frequency;
	}

	public void setChannelConfiguration(int channelConfiguration) {
		this.channelConfiguration = channelConfiguration;
	}

	public int getChannelConfiguration() {
		return channelConfiguration;
	}

	public int getAudioEncoding() {
		return this.encBit;
	}

	public void setPaused(boolean isPaused) {
		synchronized (mutex) {
			this.isPaused = isPaused;
		}
	}

	public boolean isPaused() {
		synchronized (mutex) {
			return isPaused;
		}
	}
}
