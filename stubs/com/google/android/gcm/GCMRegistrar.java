package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the push client's registrar. The push service it would register with is gone, so
 * registration is answered as an unreachable service answers it: the app's GCMIntentService gets a
 * registration intent with the error SERVICE_NOT_AVAILABLE, and no id is ever stored.
 */
public final class GCMRegistrar {
	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String PREFS = "com.google.android.gcm";

	private GCMRegistrar() {
	}

	public static void checkDevice(Context context) {
	}

	public static void checkManifest(Context context) {
	}

	public static String getRegistrationId(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("regId", "");
	}

	public static void register(Context context, String... senderIds) {
		Intent intent = new Intent(ACTION_REGISTRATION);
		intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
		intent.putExtra("error", "SERVICE_NOT_AVAILABLE");
		context.startService(intent);
	}
}
