package com.obvatra.shadows;

import android.app.TabActivity;
import org.robolectric.annotation.Implements;

/** Pass-through replacement for ShadowTabActivity (whose getTabHost() returns a new, detached TabHost). */
@Implements(TabActivity.class)
public class RealTabActivity extends RealActivityGroup {
}
