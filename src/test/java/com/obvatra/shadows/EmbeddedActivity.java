/*
 * An activity shadow that makes getParent report the parent set when a group embeds the activity.
 */
package com.obvatra.shadows;

import android.app.Activity;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's ShadowActivity.getParent() returns its own field (null unless shadowOf(a).setParent(..) was
 * called), so an activity embedded by LocalActivityManager sees getParent()==null. Fall back to the real
 * Activity.mParent that ActivityThread.performLaunchActivity/attach() set.
 */
@Implements(Activity.class)
public class EmbeddedActivity extends ShadowActivity {
	@Implementation
	@Override
	protected Activity getParent() {
		Activity p = super.getParent();
		// realActivity is the activity this shadow wraps; its hidden mParent field is read by
		// reflection.
		return p != null ? p : (Activity) ReflectionHelpers.getField(realActivity, "mParent");
	}
}
