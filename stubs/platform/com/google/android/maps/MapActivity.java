// Stand-in for the Google Maps add-on library, which no registry serves: the members the app calls, no map.
package com.google.android.maps;

import android.app.Activity;

/** An activity that shows a MapView. */
public abstract class MapActivity extends Activity {
	protected abstract boolean isRouteDisplayed();
}
