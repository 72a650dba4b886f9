package com.obvatra.shadows;

import android.widget.TabHost;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Replaces Robolectric's ShadowTabHost (which only records tab specs and never starts a tab's Intent) with a
 * pass-through shadow: no @Implementation methods, so the real android.widget.TabHost code runs.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
}
