// Stand-in for the Google Maps add-on library, which no registry serves: the members the app calls, no map.
package com.google.android.maps;

/** Something drawn over a map. */
public abstract class Overlay {
}
