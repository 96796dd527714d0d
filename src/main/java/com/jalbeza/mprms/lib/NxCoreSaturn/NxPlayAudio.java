/*
 * Plays 8 kHz mono 16-bit PCM through a streaming AudioTrack: setAudioData queues each chunk and
 * starts playback, and the thread started by the constructor writes queued chunks in order and
 * pauses the track while the queue is empty. The queue and track are shared by the caller's thread
 * and this thread until deinit stops the loop.
 */
package com.jalbeza.mprms.lib.NxCoreSaturn;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class NxPlayAudio extends Thread {

	
	final static String TAG = "### PlayAudio class";
	
	private volatile boolean isExitThread = false;
	private BlockingQueue<ByteBuffer> audioDataQueue;

	private boolean firstFrame = true;

	private  AudioTrack audioTrack;
	private static final int AUDIO_RATE = 8000;

	public NxPlayAudio() {
		int audio_mode;
		int audioMinBuf = 0;

		//0x00000004
		audio_mode = AudioFormat.CHANNEL_OUT_MONO;
		//0x00000002
		int audio_encoding = AudioFormat.ENCODING_PCM_16BIT;

		// The track buffer is the smallest size Android allows for this rate and format.
		audioMinBuf = AudioTrack.getMinBufferSize(AUDIO_RATE, audio_mode, audio_encoding);

		audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, AUDIO_RATE, audio_mode, audio_encoding, audioMinBuf,
				AudioTrack.MODE_STREAM);
		audioDataQueue = new LinkedBlockingQueue<ByteBuffer>();
		this.start();
	}

	public void setAudioData(byte[] data) {
		ByteBuffer audioDataBuffer = ByteBuffer.wrap(data);
		try {
			audioDataQueue.put(audioDataBuffer);
			// play() runs on every chunk, which resumes a track that run() paused when the queue
			// emptied.
			audioTrack.play();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public void run() {
		while (!isExitThread) {
			if (audioDataQueue.size() >= 1) {
				try {
					ByteBuffer audioframe = audioDataQueue.take();
					// capacity() equals the wrapped array's length, so each chunk is written
					// whole; in stream mode write blocks until the data is queued.
					audioTrack.write(audioframe.array(), 0, audioframe.capacity());
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			} else {
				if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING)
					audioTrack.pause();
			}
		}

	}

	public void kill() {
		this.isExitThread = true;
	}

	/**
	 * Stops the thread and waits for it to end, so run() never touches the nulled queue or the
	 * released track.
	 */
	public void deinit() {
		kill();
		try {
			join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (audioDataQueue != null) {
			audioDataQueue.clear();
			audioDataQueue = null;
		}

		if (audioTrack != null) {
			audioTrack.flush();
			audioTrack.stop();
			audioTrack.release();
			audioTrack = null;
		}
	}
}
