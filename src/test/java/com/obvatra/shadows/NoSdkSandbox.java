/*
 * A shadow that answers every intent as not for the SDK sandbox, so embedded activities can
 * launch.
 */
package com.obvatra.shadows;

import android.content.Context;
import android.content.Intent;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * ActivityThread.performLaunchActivity (API 35) calls SdkSandboxActivityAuthority.isSdkSandboxActivityIntent(
 * mSystemContext, intent), and Robolectric's ActivityThread has no system context -> NPE when
 * LocalActivityManager (TabHost/ActivityGroup) launches an embedded activity. No SDK sandbox here: answer false.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class NoSdkSandbox {
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// Both arguments are ignored, so a missing system context does no harm.
		return false;
	}
}
