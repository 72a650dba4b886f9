// Stand-in for the Google Maps add-on library, which no registry serves: the members the app calls, no map.
package com.google.android.maps;

/** Moves and zooms its MapView. */
public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public int setZoom(int zoomLevel) {
		// Stored unclamped, unlike the real controller, which limits the zoom.
		mapView.zoomLevel = zoomLevel;
		return zoomLevel;
	}

	public void setCenter(GeoPoint point) {
		mapView.center = point;
	}
}
