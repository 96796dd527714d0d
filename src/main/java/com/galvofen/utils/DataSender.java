package com.galvofen.utils;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Sends talk-back audio to the device: a TCP connection to the device's audio receive port that
 * carries the raw PCM blocks of the AudioCapture it is opened with.
 */
public class DataSender {
	private static String LOG_TAG = "DataSender";
	private static final int CONNECT_TIMEOUT = 5000;

	private Socket socket = null;
	private OutputStream out = null;
	private AudioCapture capture = null;

	/**
	 * Connects on a worker thread (the caller may be the main thread) and waits for it; false
	 * when the device cannot be reached.
	 */
	public boolean Open(final String host, final int port, AudioCapture capture) {
		final Socket s = new Socket();
		Thread connect_thread = new Thread() {
			@Override
			public void run() {
				try {
					s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
					s.setTcpNoDelay(true);
				} catch (IOException e) {
					Log.e(LOG_TAG, "Connect " + host + ":" + port + ": " + e);
				}
			}
		};
		connect_thread.start();
		try {
			connect_thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		try {
			if (!s.isConnected()) {
				s.close();
				return false;
			}
			synchronized (this) {
				socket = s;
				out = s.getOutputStream();
			}
		} catch (IOException e) {
			Close();
			return false;
		}
		this.capture = capture;
		if (capture != null) {
			capture.sink = this;
		}
		return true;
	}

	/**
	 * Called from the capture thread; a write error closes the connection.
	 */
	synchronized void Send(byte[] data, int size) {
		if (out == null) {
			return;
		}
		try {
			out.write(data, 0, size);
		} catch (IOException e) {
			Log.e(LOG_TAG, "Send: " + e);
			closeSocket();
		}
	}

	/**
	 * Safe to call more than once, and after a failed Open.
	 */
	public void Close() {
		if (capture != null) {
			capture.sink = null;
			capture = null;
		}
		synchronized (this) {
			closeSocket();
		}
	}

	private void closeSocket() {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		socket = null;
		out = null;
	}
}
