/*
 * The base for the screen tests. Each test gets a fresh main activity and drives it through
 * helpers that tap, pick rows or go back. Each helper settles the looper and background fetches
 * before returning, so assertions see the loaded data.
 */
package com.obvatra.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obvatra.AppTestRunner;
import com.obvatra.LaunchApp;

import java.util.Map;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Starts the app as the launcher does, against the shop's stand-in, and taps as a person would. */
@RunWith(AppTestRunner.class)
public abstract class AppTest {
	protected MainActivity main;

	@Before
	public void start() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		LaunchApp.settle();
	}

	/** The activity shown in the current tab. */
	protected Activity screen() {
		return LaunchApp.visible(main);
	}

	protected void tap(Activity on, int id) throws Exception {
		on.findViewById(id).performClick();
		LaunchApp.settle();
	}

	protected void tap(int id) throws Exception {
		tap(screen(), id);
	}

	protected ListView list() {
		return (ListView) screen().findViewById(android.R.id.list);
	}

	protected void item(int n) throws Exception {
		LaunchApp.item(list(), n);
		LaunchApp.settle();
	}

	protected void back() throws Exception {
		main.getCurrentActivity().onBackPressed();
		LaunchApp.settle();
	}

	protected interface Step {
		void run() throws Exception;
	}

	/** Takes the step while the shop can't be reached, then brings the shop back on its port. */
	protected static void withShopDown(Step step) throws Exception {
		// Keeping the same port means the shop.url the app already read stays valid after the
		// restart.
		int port = AppTestRunner.shop.port();
		AppTestRunner.shop.stop();
		try {
			step.run();
		} finally {
			// This is in finally so that the next test finds the shop up even when the step fails.
			AppTestRunner.startShop(port);
		}
	}

	/** The activity the app started with startActivity, brought up as the device would. */
	protected Activity started() throws Exception {
		// Throws NullPointerException if the app started nothing.
		return (Activity) LaunchApp.startNext().get();
	}

	protected static String text(Activity on, int id) {
		return ((android.widget.TextView) on.findViewById(id)).getText().toString();
	}

	protected static boolean shown(Activity on, int id) {
		return on.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The given fields of each row on the screen's list, a row's fields joined by spaces. */
	protected String rows(String... fields) {
		ListAdapter adapter = list().getAdapter();
		StringBuilder sb = new StringBuilder();
		// The adapter's count includes footer rows such as the more button, which hold no product
		// and are left out.
		for (int i = 0; i < adapter.getCount() - list().getFooterViewsCount(); i++) {
			for (String field : fields)
				sb.append(((Map<?, ?>) adapter.getItem(i)).get(field)).append(' ');
			sb.setLength(sb.length() - 1);
			sb.append(", ");
		}
		// Cuts the last ", "; a list with no rows gives an empty string.
		return sb.length() == 0 ? "" : sb.substring(0, sb.length() - 2);
	}
}
