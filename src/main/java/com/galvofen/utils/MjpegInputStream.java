package com.galvofen.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads the JPEG parts of an MJPEG (multipart/x-mixed-replace) HTTP stream one by one.
 */
public class MjpegInputStream extends DataInputStream {
	private static String LOG_TAG = "MjpegInputStream";
	private static final int TIMEOUT = 5000;
	private static final int MAX_FRAME = 8 * 1024 * 1024;

	private MjpegInputStream(InputStream in) {
		super(new BufferedInputStream(in, 65536));
	}

	/**
	 * Opens the stream on a worker thread and waits for it, with Basic authentication when both
	 * uid and pswd are given. Returns null when the request fails or is not answered with 200.
	 */
	public static MjpegInputStream read(final String url, final String uid, final String pswd) {
		final MjpegInputStream[] ret = new MjpegInputStream[1];
		Thread open_thread = new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					if (uid != null && pswd != null && !uid.isEmpty() && !pswd.isEmpty()) {
						String auth = Base64.encodeToString((uid + ":" + pswd).getBytes("US-ASCII"), Base64.NO_WRAP);
						connection.addRequestProperty("Authorization", "Basic " + auth);
					}
					connection.setConnectTimeout(TIMEOUT);
					connection.setReadTimeout(TIMEOUT);
					int code = connection.getResponseCode();
					if (code != HttpURLConnection.HTTP_OK) {
						Log.e(LOG_TAG, "HTTP " + code);
						connection.disconnect();
						return;
					}
					ret[0] = new MjpegInputStream(connection.getInputStream());
				} catch (Exception e) {
					Log.e(LOG_TAG, "Open: " + e);
				}
			}
		};
		open_thread.start();
		try {
			open_thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return ret[0];
	}

	/**
	 * Returns the next frame, or null when a part does not decode. The part headers before the
	 * JPEG start marker are skipped; the image ends at Content-Length when the part gives one,
	 * else at the JPEG end marker.
	 */
	public Bitmap readMjpegFrame() throws IOException {
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		int prev = -1;
		int c;
		// part boundary and headers, up to the start-of-image marker FF D8
		while ((c = read()) >= 0) {
			if (prev == 0xFF && c == 0xD8) {
				break;
			}
			if (prev >= 0) {
				header.write(prev);
			}
			prev = c;
			if (header.size() > 65536) {
				throw new IOException("no JPEG in part");
			}
		}
		if (c < 0) {
			throw new IOException("end of stream");
		}

		int length = contentLength(header.toString("US-ASCII"));
		byte[] jpeg;
		if (length > 2 && length <= MAX_FRAME) {
			jpeg = new byte[length];
			jpeg[0] = (byte) 0xFF;
			jpeg[1] = (byte) 0xD8;
			readFully(jpeg, 2, length - 2);
		} else {
			ByteArrayOutputStream image = new ByteArrayOutputStream();
			image.write(0xFF);
			image.write(0xD8);
			prev = -1;
			while ((c = read()) >= 0) {
				image.write(c);
				if (prev == 0xFF && c == 0xD9) {
					break;
				}
				prev = c;
				if (image.size() > MAX_FRAME) {
					throw new IOException("JPEG too large");
				}
			}
			if (c < 0) {
				throw new IOException("end of stream");
			}
			jpeg = image.toByteArray();
		}
		return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
	}

	private static int contentLength(String header) {
		for (String line : header.split("\r?\n")) {
			int pos = line.indexOf(':');
			if (pos > 0 && line.substring(0, pos).trim().equalsIgnoreCase("Content-Length")) {
				try {
					return Integer.parseInt(line.substring(pos + 1).trim());
				} catch (NumberFormatException e) {
					return -1;
				}
			}
		}
		return -1;
	}
}
