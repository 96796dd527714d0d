/*
 * Robolectric shadow for a framework class that is not in the public SDK, so it is named by
 * string; its static check answers false for every context and intent.
 */
package com.jalbeza.mprms;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Lets the framework start tab activities: no activity here belongs to an SDK sandbox. */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
