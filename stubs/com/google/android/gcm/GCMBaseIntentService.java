package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the push client's service base: it hands a delivered message
 * (action com.google.android.c2dm.intent.RECEIVE, the payload as string extras) to onMessage,
 * and a registration answer to onRegistered or onError.
 */
public abstract class GCMBaseIntentService extends IntentService {
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	/**
	 * The GCM library's checkDevice throws when the device cannot use GCM, and its checkManifest
	 * throws when the manifest lacks what GCM needs; both are empty here.
	 */
	protected GCMBaseIntentService() {
		super("GCMIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		if (ACTION_RECEIVE.equals(intent.getAction())) {
			onMessage(context, intent);
		} else if (GCMRegistrar.ACTION_REGISTRATION.equals(intent.getAction())) {
			String id = intent.getStringExtra("registration_id");
			if (id != null) {
				context.getSharedPreferences(GCMRegistrar.PREFS, Context.MODE_PRIVATE).edit().putString("regId", id).commit();
				onRegistered(context, id);
			} else {
				// An "unregistered" answer with no registration_id lands here as onError with a
				// null error, because this stub never calls onUnregistered, which the GCM library
				// calls for that answer.
				onError(context, intent.getStringExtra("error"));
			}
		}
	}

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);
}
