package com.jalbeza.mprms.lib;

import android.util.Log;

/**
 * The app's log: every message goes to android.util.Log under the tag "nsys".
 */
public class NxLog {
	private static final String TAG = "nsys";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void d(String fmt, Object... args) {
		Log.d(TAG, String.format(fmt, args));
	}

	public static void d(Object ctx, String msg) {
		Log.d(TAG, ctx.getClass().getSimpleName() + " " + msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void t(String msg) {
		Log.v(TAG, msg);
	}
}
