/*
 * Walks the home tab against the test shop server's data. It covers brand lists, a brand's paged
 * products, and the picture screen's next and previous steps across pages. It also covers loading
 * while the shop is down, and pinch zoom.
 */
package com.obvatra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvatra.LaunchApp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTest {
	@Test
	public void watchOpensTheWatchBrandsWithTheirCounts() throws Exception {
		tap(R.id.watch);
		assertEquals(ShowCatsActivity.class, screen().getClass());
		assertEquals("名錶", text(screen(), R.id.title));
		assertEquals("ROLEX 4, OMEGA 2, TUDOR 1", rows("cat", "count"));
	}

	@Test
	public void aTapBeforeTheListArrivesOnlyReloadsIt() throws Exception {
		// The main activity is rebuilt while the shop is down, so the home's list never loads; the
		// shop is up again before the taps.
		withShopDown(() -> {
			main = Robolectric.buildActivity(MainActivity.class).setup().get();
			LaunchApp.settle();
		});
		// The first tap only fetches the list again and stays on home; the second tap opens the
		// list.
		tap(R.id.diamond);
		assertEquals(HomeActivity.class, screen().getClass());
		tap(R.id.diamond);
		assertEquals(ShowCatsActivity.class, screen().getClass());
		assertEquals("GIA 2", rows("cat", "count"));
	}

	@Test
	public void aBrandListsItsProductsAndBackReturnsHome() throws Exception {
		tap(R.id.watch);
		// Row 1 is the second brand, OMEGA.
		item(1);
		assertEquals(Category.class, screen().getClass());
		assertEquals("OMEGA", text(screen(), R.id.title));
		assertEquals("O2001, O2002", rows("modelNo"));
		back();
		assertEquals(ShowCatsActivity.class, screen().getClass());
		assertEquals("ROLEX 4, OMEGA 2, TUDOR 1", rows("cat", "count"));
		back();
		assertEquals(HomeActivity.class, screen().getClass());
	}

	@Test
	public void moreLoadsTheNextPageUntilAllAreLoaded() throws Exception {
		tap(R.id.watch);
		item(0);
		assertEquals("R1001, R1002, R1003", rows("modelNo"));
		// The footer is the more button, which is shown while pages remain.
		assertEquals(1, list().getFooterViewsCount());
		// Each row's thumbnail is the picture fetched 65 wide, cropped square.
		android.graphics.drawable.Drawable thumbnail = ((ImageView) list().getChildAt(0).findViewById(R.id.picture)).getDrawable();
		assertEquals(65, thumbnail.getIntrinsicWidth());
		assertEquals(65, thumbnail.getIntrinsicHeight());
		// The page is fetched on a worker thread, and the list grows only when the main thread takes it.
		screen().findViewById(R.id.loadmoreBtn).performClick();
		// Joining the workers proves the fetch is done, yet the rows are unchanged until settle
		// runs the main looper.
		for (Thread t : LaunchApp.workers())
			t.join();
		assertEquals("R1001, R1002, R1003", rows("modelNo"));
		LaunchApp.settle();
		assertEquals("R1001, R1002, R1003, R1004", rows("modelNo"));
		// After the last page, the more button is removed.
		assertEquals(0, list().getFooterViewsCount());
	}

	@Test
	public void detailsStepThroughTheListAndItsNextPages() throws Exception {
		// An empty search lists every product, so next walks across brands.
		tap(main, R.id.radio_search);
		tap(R.id.search);
		item(0);
		Activity picture = started();
		assertEquals("編號:R1001", text(picture, R.id.modelNo));
		assertEquals("品牌:ROLEX", text(picture, R.id.cat));
		assertEquals("85000", text(picture, R.id.price));
		assertEquals(3, ((LinearLayout) picture.findViewById(R.id.dotGroup)).getChildCount());
		tap(picture, R.id.previous);
		// Previous on the first product only shows a toast and stays put.
		assertEquals("沒有了", ShadowToast.getTextOfLatestToast());
		String[] next = { "R1002", "R1003", "R1004", "O2001", "O2002", "T3001" };
		for (String modelNo : next) {
			picture.findViewById(R.id.next).performClick();
			// The next page is fetched off the main thread, so the tap that asks for it returns at once.
			if (modelNo.equals("R1004"))
				assertEquals("編號:R1003", text(picture, R.id.modelNo));
			LaunchApp.settle();
			assertEquals("編號:" + modelNo, text(picture, R.id.modelNo));
		}
		assertEquals(0, ((LinearLayout) picture.findViewById(R.id.dotGroup)).getChildCount());
		// Resetting the toasts makes the next check read a toast from this tap, not the earlier
		// one with the same text.
		ShadowToast.reset();
		tap(picture, R.id.next);
		assertEquals("沒有了", ShadowToast.getTextOfLatestToast());
		assertEquals("編號:T3001", text(picture, R.id.modelNo));
	}

	@Test
	public void nextAtAPageEndKeepsTheProductWhileTheShopIsDown() throws Exception {
		tap(R.id.watch);
		item(0);
		// Row 2 is R1003, the last product of the first page, so next must fetch.
		item(2);
		Activity picture = started();
		withShopDown(() -> tap(picture, R.id.next));
		// The failed fetch shows a toast and leaves R1003 shown; with the shop back, the same tap
		// loads R1004.
		assertEquals("加載失敗", ShadowToast.getTextOfLatestToast());
		assertEquals("編號:R1003", text(picture, R.id.modelNo));
		tap(picture, R.id.next);
		assertEquals("編號:R1004", text(picture, R.id.modelNo));
	}

	@Test
	public void twoFingersSpreadingZoomThePicture() throws Exception {
		tap(R.id.watch);
		item(0);
		// The first pick opens the ROLEX products, and the second opens R1001's picture.
		item(0);
		PictureActivity picture = (PictureActivity) started();
		MyGallery gallery = (MyGallery) picture.findViewById(R.id.gallery);
		// The picture, fetched 533 wide, has replaced the progress art.
		assertEquals(533, ((MyImageView) gallery.getSelectedView()).getDrawable().getIntrinsicWidth());
		// The second finger goes down 100 px from the first, then moves to 300 apart: a threefold
		// spread.
		touch(gallery, MotionEvent.ACTION_POINTER_DOWN, 100);
		touch(gallery, MotionEvent.ACTION_MOVE, 300);
		assertTrue(gallery.getSelectedView().getLayoutParams().width > PictureActivity.screenWidth);
	}

	/** Two fingers on the gallery, the given distance apart. */
	private static void touch(MyGallery gallery, int action, float apart) {
		MotionEvent.PointerProperties[] fingers = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		fingers[1].id = 1;
		at[0].x = 100;
		at[0].y = at[1].y = 200;
		at[1].x = 100 + apart;
		long now = SystemClock.uptimeMillis();
		// The action carries pointer index 1, so it is the second finger's down or move. The
		// trailing arguments are meta and button state 0, x and y precision 1, then device, edge
		// flags, source and flags 0.
		gallery.dispatchTouchEvent(MotionEvent.obtain(now, now, action | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2,
				fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
	}
}
