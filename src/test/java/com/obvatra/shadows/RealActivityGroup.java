package com.obvatra.shadows;

import android.app.ActivityGroup;
import org.robolectric.annotation.Implements;


/** Pass-through replacement for ShadowActivityGroup (which fakes getCurrentActivity()). */
@Implements(ActivityGroup.class)
public class RealActivityGroup extends EmbeddedActivity {
}
