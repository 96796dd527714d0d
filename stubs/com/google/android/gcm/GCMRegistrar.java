package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the push client's registrar. The push service it would register with is gone, so
 * the stand-in issues the registration id itself, derived from the sender ids and the package (the
 * same app always gets the same id), and hands it to the app's GCMIntentService in a registration
 * intent, as the push client delivers it.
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
		String key = context.getPackageName() + ":" + String.join(",", senderIds);
		intent.putExtra("registration_id", UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString().replace("-", ""));
		context.startService(intent);
	}
}
