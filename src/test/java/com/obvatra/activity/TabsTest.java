/*
 * Checks that each radio button shows its tab's screen, ending back on home, and that the news tab
 * lists its three texts.
 */
package com.obvatra.activity;

import static org.junit.Assert.assertEquals;

import android.widget.ListAdapter;

import org.junit.Test;

public class TabsTest extends AppTest {
	@Test
	public void eachRadioShowsItsTab() throws Exception {
		assertEquals(HomeActivity.class, screen().getClass());
		int[] radios = { R.id.radio_search, R.id.radio_message, R.id.radio_contact, R.id.radio_home };
		Class<?>[] screens = { SearchActivity.class, InfoActivity.class, ContactActivity.class, HomeActivity.class };
		for (int i = 0; i < radios.length; i++) {
			tap(main, radios[i]);
			assertEquals(screens[i], screen().getClass());
		}
	}

	@Test
	public void newsListsEachText() throws Exception {
		tap(main, R.id.radio_message);
		ListAdapter news = list().getAdapter();
		assertEquals(3, news.getCount());
		// The news text sits under the modelNo key; row 1 is the second text.
		assertEquals("名錶換季優惠,指定型號九折。", ((java.util.Map<?, ?>) news.getItem(1)).get("modelNo"));
		assertEquals("最新消息", text(screen(), R.id.title));
	}
}
