/*
 * Checks the contact tab's map: its starting centre and zoom, one overlay holding both shops, and
 * the bubble that moves to whichever shop is tapped.
 */
package com.obvatra.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.google.android.maps.MapView;

import org.junit.Test;

public class ContactActivityTest extends AppTest {
	@Test
	public void mapShowsBothShopsAndTheTappedOnesBubble() throws Exception {
		tap(main, R.id.radio_contact);
		ContactActivity contact = (ContactActivity) screen();
		MapView map = (MapView) contact.findViewById(R.id.mapview);
		assertEquals(17, map.getZoomLevel());
		assertEquals(22321599, map.getMapCenter().getLatitudeE6());
		assertEquals(114170387, map.getMapCenter().getLongitudeE6());
		assertEquals(1, map.getOverlays().size());
		ContactActivity.MItemizedOverlay shops = (ContactActivity.MItemizedOverlay) map.getOverlays().get(0);
		assertEquals(2, shops.size());
		// Before any tap, the bubble shows the second shop.
		assertBubble(contact, "示例二店(示例街2號地鋪 示例站B1出口)", "電話:(852)0000 0002 電郵:shop@mail.example", 22323054);

		// Tapping the first item moves the bubble to that shop's text and point.
		shops.onTap(0);
		assertBubble(contact, "示例一店(示例街1號地鋪 示例站A1出口)", "電話:(852)0000 0001 電郵:shop@mail.example", 22320143);
	}

	private static void assertBubble(ContactActivity contact, String title, String snippet, int latitudeE6) {
		assertEquals(title, text(contact, R.id.map_bubbleTitle));
		assertEquals(snippet, text(contact, R.id.map_bubbleText));
		// The bubble is the title's parent view; the point in its map layout params places it on
		// the shop.
		View bubble = (View) contact.findViewById(R.id.map_bubbleTitle).getParent();
		assertEquals(View.VISIBLE, bubble.getVisibility());
		assertEquals(latitudeE6, ((MapView.LayoutParams) bubble.getLayoutParams()).point.getLatitudeE6());
	}
}
