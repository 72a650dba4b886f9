package com.obvatra.shadows;

import android.widget.TabHost;
import org.robolectric.annotation.Implements;

/** Pass-through replacement for ShadowTabHost.ShadowTabSpec, so setIndicator/setContent reach the real TabSpec. */
@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}
