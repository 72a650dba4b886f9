/*
 * Shows a map with two shop pins and one text bubble that follows the selected pin. onCreate adds
 * the bubble to the map hidden, centres and zooms the map, builds the pin overlay and opens the
 * bubble on the second shop. Tapping a pin focuses it, and the focus listener moves the bubble
 * there through showPopView.
 */
package com.obvatra.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

public class ContactActivity extends MapActivity {
	private MapView mapView;
	private MapController mapController;
	private View popView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact);

		popView = getLayoutInflater().inflate(R.layout.overlay_pop, null);
		mapView = (MapView) findViewById(R.id.mapview);
		// BOTTOM_CENTER puts the bubble's bottom edge at its geo point, so it sits above the pin;
		// the point itself is set in showPopView.
		mapView.addView(popView, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, null,
				MapView.LayoutParams.BOTTOM_CENTER));
		popView.setVisibility(View.GONE);

		mapView = (MapView) findViewById(R.id.mapview);
		mapView.setTraffic(false);
		mapView.setSatellite(false);
		mapView.setStreetView(false);

		mapController = mapView.getController();
		mapController.setZoom(17);

		// GeoPoint takes microdegrees, so 22320143 is 22.320143 degrees; center is the midpoint of
		// both pins, e.g. (22320143 + 22323054) / 2 rounds to 22321599.
		GeoPoint other = new GeoPoint(22320143, 114171527);
		GeoPoint tai = new GeoPoint(22323054, 114169247);
		GeoPoint center = new GeoPoint(22321599, 114170387);
		mapController.setCenter(center);

		Drawable drawable = this.getResources().getDrawable(R.drawable.ic_pin);
		int pinWidth = drawable.getIntrinsicWidth();
		int pinHeight = drawable.getIntrinsicHeight();
		// Anchors the pin image's bottom centre on its point: a 32x48 drawable gets bounds (-16,
		// -48, 16, 0).
		drawable.setBounds(-pinWidth / 2, -pinHeight, pinWidth / 2, 0);
		MItemizedOverlay mItemOverlay = new MItemizedOverlay(drawable);
		mItemOverlay.setOnFocusChangeListener(onFocusChangeListener);
		OverlayItem overlayItem = new OverlayItem(other, "示例一店(示例街1號地鋪 示例站A1出口)", "電話:(852)0000 0001 電郵:shop@mail.example");
		mItemOverlay.addOverlay(overlayItem);
		OverlayItem overlayItem1 = new OverlayItem(tai, "示例二店(示例街2號地鋪 示例站B1出口)", "電話:(852)0000 0002 電郵:shop@mail.example");
		// Shows the second shop's bubble at start without focusing its pin.
		showPopView(overlayItem1);
		mItemOverlay.addOverlay(overlayItem1);
		List<Overlay> mapOverlays = mapView.getOverlays();
		mapOverlays.add(mItemOverlay);
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	private void showPopView(OverlayItem item) {
		MapView.LayoutParams geoLP = (MapView.LayoutParams) popView
				.getLayoutParams();
		geoLP.point = item.getPoint();

		TextView title = (TextView) popView.findViewById(R.id.map_bubbleTitle);
		title.setText(item.getTitle());

		TextView desc = (TextView) popView.findViewById(R.id.map_bubbleText);
		desc.setText(item.getSnippet());

		mapView.updateViewLayout(popView, geoLP);
		popView.setVisibility(View.VISIBLE);
	}

	/**
	 * Built when the activity is constructed, so it exists before onCreate registers it. The
	 * bubble is hidden first, so a null focus leaves it hidden.
	 */
	private final ItemizedOverlay.OnFocusChangeListener onFocusChangeListener = new ItemizedOverlay.OnFocusChangeListener() {
		@Override
		public void onFocusChanged(ItemizedOverlay overlay,
				OverlayItem newFocus) {
			if (popView != null) {
				popView.setVisibility(View.GONE);
			}
			if (newFocus != null) {
				showPopView(newFocus);
			}
		}
	};

	class MItemizedOverlay extends ItemizedOverlay<OverlayItem> {
		private ArrayList<OverlayItem> overlayItemList = new ArrayList<OverlayItem>();

		@Override
		protected boolean onTap(int index) {
			// Setting focus here is what fires the listener above.
			setFocus(overlayItemList.get(index));
			return super.onTap(index);
		}

		public MItemizedOverlay(Drawable defaultMarker) {
			super(defaultMarker);
		}

		@Override
		protected OverlayItem createItem(int i) {
			return overlayItemList.get(i);
		}

		@Override
		public int size() {
			return overlayItemList.size();
		}

		public void addOverlay(OverlayItem overlayItem) {
			overlayItemList.add(overlayItem);
			// populate must follow each add so size and createItem see the new item.
			populate();
		}
	}
}
