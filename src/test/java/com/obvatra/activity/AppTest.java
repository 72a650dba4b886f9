package com.obvatra.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obvatra.AppTestRunner;
import com.obvatra.LaunchApp;

import java.util.Map;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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
		ListView list = list();
		list.performItemClick(list.getAdapter().getView(n, null, list), n, list.getItemIdAtPosition(n));
		LaunchApp.settle();
	}

	protected void back() throws Exception {
		main.getCurrentActivity().onBackPressed();
		LaunchApp.settle();
	}

	/** Brings up the activity the app last started with startActivity, as the device would. */
	protected Activity started() throws Exception {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Activity activity = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		LaunchApp.settle();
		return activity;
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
		for (int i = 0; i < adapter.getCount() - list().getFooterViewsCount(); i++) {
			for (String field : fields)
				sb.append(((Map<?, ?>) adapter.getItem(i)).get(field)).append(' ');
			sb.setLength(sb.length() - 1);
			sb.append(", ");
		}
		return sb.length() == 0 ? "" : sb.substring(0, sb.length() - 2);
	}
}
