/*
 * Drives the search tab: the advanced rows that change with the product kind, the URL the search
 * builds from the brand and filters, and the resulting list, empty view and toast.
 */
package com.obvatra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ToggleButton;


import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends AppTest {
	@Test
	public void advancedRowsFollowTheProductKind() throws Exception {
		tap(main, R.id.radio_search);
		LinearLayout rows = (LinearLayout) screen().findViewById(R.id.advancedView);
		// Before any kind is tapped, the tab shows six rows; diamond leaves only price and size.
		assertEquals("價格 尺寸 機芯 形狀 錶殼 錶帶", labels(rows));
		tap(R.id.diamond);
		assertEquals("價格 尺寸", labels(rows));
		// The price options have ids starting from 1, and id 1 is the cheapest.
		RadioButton cheapest = (RadioButton) rows.findViewById(R.id.price).findViewById(1);
		assertEquals("5K<", cheapest.getText());
		// The row's 260dp shared by its four options, in pixels at the screen's density of 2.
		assertEquals(130, cheapest.getLayoutParams().width);
		tap(R.id.advancedSearch);
		// Turning advanced search off removes every row.
		assertEquals(0, rows.getChildCount());
	}

	@Test
	public void aSimplifiedBrandIsSearchedInTraditional() throws Exception {
		search("劳力士");
		// The simplified brand reaches the URL in traditional form, UTF-8 encoded.
		assertTrue(url().contains("&band=" + java.net.URLEncoder.encode("勞力士", "utf-8")));
		assertEquals("查詢", text(screen(), R.id.title));
		assertEquals("ROLEX, ROLEX, ROLEX", rows("cat"));
		assertEquals(1, list().getFooterViewsCount());
	}

	@Test
	public void anAdvancedFilterNarrowsTheList() throws Exception {
		tap(main, R.id.radio_search);
		((RadioGroup) screen().findViewById(R.id.type)).check(2);
		search("");
		assertTrue(url().endsWith("&band=&type=t2"));
		assertEquals("O2001", rows("modelNo"));
	}

	@Test
	public void withAdvancedOffAPartOfTheBrandMatches() throws Exception {
		tap(main, R.id.radio_search);
		((ToggleButton) screen().findViewById(R.id.advancedSearch)).setChecked(false);
		search("omeg");
		// With advanced search off, the URL asks for fuzzy matching, so the partial name matches.
		assertTrue(url().endsWith("&fuzzy=1"));
		assertEquals("O2001, O2002", rows("modelNo"));
	}

	@Test
	public void aKindWithNoProductsShowsTheEmptyView() throws Exception {
		tap(main, R.id.radio_search);
		tap(R.id.clothes);
		tap(R.id.soldTrue);
		search("");
		// Subtracts the more footer so that only product rows count.
		assertEquals(0, list().getAdapter().getCount() - list().getFooterViewsCount());
		assertTrue(shown(screen(), android.R.id.empty));
	}

	@Test
	public void withTheShopDownTheListIsEmptyAndSaysSo() throws Exception {
		withShopDown(() -> search(""));
		assertEquals("加載失敗", ShadowToast.getTextOfLatestToast());
		assertTrue(shown(screen(), android.R.id.empty));
	}

	private void search(String brand) throws Exception {
		// Each search starts from the search tab, which a test may already be showing.
		tap(main, R.id.radio_search);
		((EditText) screen().findViewById(R.id.cat)).setText(brand);
		tap(R.id.search);
		assertEquals(Category.class, screen().getClass());
	}

	private String url() {
		// The list screen is started with its fetch URL in the url extra.
		return screen().getIntent().getStringExtra("url");
	}

	/** The row labels of the advanced filter. */
	private static String labels(LinearLayout rows) {
		StringBuilder sb = new StringBuilder();
		// Only RadioGroup rows count, and each row's label is the text of its first child.
		for (int i = 0; i < rows.getChildCount(); i++)
			if (rows.getChildAt(i) instanceof RadioGroup)
				sb.append(sb.length() > 0 ? " " : "").append(((android.widget.TextView) ((RadioGroup) rows.getChildAt(i)).getChildAt(0)).getText());
		return sb.toString();
	}
}
