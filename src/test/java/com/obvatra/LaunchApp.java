/*
 * An interactive driver: after launching the main activity, it loops reading one command per line
 * and acts on the visible screen. It then settles the looper and background fetches, brings up any
 * activity the app started, and prints the result. The newest started activity covers the tabs
 * until back destroys it. The static helpers are shared with AppTest.
 */
package com.obvatra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvatra.activity.MainActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.function.Predicate;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part of a device: launches MainActivity as the launcher does against the shop's
 * stand-in, prints the visible screen, and reads a person's taps from standard input. Run by
 * AppLauncher (its name is not a test's, so the test run skips it).
 */
@RunWith(AppTestRunner.class)
public class LaunchApp {
	private MainActivity main;
	// Activities the app started with startActivity, the visible one first.
	private final LinkedList<ActivityController<?>> started = new LinkedList<ActivityController<?>>();
	/**
	 * This is the toast already printed; show compares against it by identity so that each toast
	 * is printed once.
	 */
	private Toast lastToast;

	@Test
	public void run() throws Exception {
		// A person's finger puts a device in touch mode, where nothing takes focus and scrolls a list.
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		show();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		while (true) {
			System.out.print("> ");
			System.out.flush();
			String line = in.readLine();
			// readLine gives null at the end of input, which ends the run like quit.
			if (line == null || line.trim().equals("quit"))
				return;
			// The limit of 3 keeps spaces in the typed text: "type cat a b" gives type, cat and "a
			// b".
			String[] w = line.trim().split("\\s+", 3);
			View screen = screen();
			// && binds tighter than ||, so this branch is either "tap ID" or a bare first word
			// that names a visible view; "tap" alone falls through to the help line.
			if (w[0].equals("tap") && w.length > 1 || find(screen, w[0]) != null) {
				String idName = w[0].equals("tap") ? w[1] : w[0];
				View view = find(screen, idName);
				if (view == null)
					System.out.println("no view " + idName);
				else
					view.performClick();
			} else if (w[0].equals("item") && w.length > 1) {
				ListView list = list(screen);
				int n = Integer.parseInt(w[1]);
				if (list == null || n < 0 || n >= list.getCount())
					System.out.println("no item " + n);
				else
					item(list, n);
			} else if (w[0].equals("type") && w.length > 1) {
				View view = find(screen, w[1]);
				if (view instanceof TextView)
					((TextView) view).setText(w.length > 2 ? w[2] : "");
				else
					System.out.println("no text field " + w[1]);
			} else if (w[0].equals("back")) {
				// Back first closes the newest started activity, as a device would; only when none
				// is left does the current tab handle it.
				if (!started.isEmpty())
					started.pop().pause().stop().destroy();
				else
					main.getCurrentActivity().onBackPressed();
				if (main.isFinishing()) {
					System.out.println("the app has closed");
					return;
				}
			} else {
				System.out.println("commands: tap ID (or just ID) | item N | type ID TEXT | back | quit");
			}
			settle();
			// This loops because an activity that is brought up may itself start another; each one
			// is pushed so the newest is on top.
			for (ActivityController<?> next; (next = startNext()) != null;)
				started.push(next);
			show();
		}
	}

	/** Brings up the activity the app started with startActivity, as the device would; null if none. */
	public static ActivityController<?> startNext() throws Exception {
		// Taking the intent removes it from the shadow's queue, so each start is brought up once;
		// null means none is waiting.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null)
			return null;
		// This needs an explicit component; the class is loaded by name and set up through resume
		// with the same intent.
		ActivityController<?> next = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
		settle();
		return next;
	}

	public static void item(ListView list, int n) {
		// A freshly built row view for position n is passed as the clicked view, along with the
		// position and the adapter's id.
		list.performItemClick(list.getAdapter().getView(n, null, list), n, list.getItemIdAtPosition(n));
	}

	/** Runs the main looper until the app's background threads are done and their posts are handled. */
	public static void settle() throws InterruptedException {
		// Each round advances the main looper's clock by 20 ms and sleeps 10 ms of real time so
		// worker threads can run. It ends after two quiet rounds in a row, or after 1000 rounds.
		for (int quiet = 0, i = 0; quiet < 2 && i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			quiet = working() ? 0 : quiet + 1;
			Thread.sleep(10);
		}
	}

	private static boolean working() {
		return !workers().isEmpty() || !shadowOf(Looper.getMainLooper()).isIdle();
	}

	/** The app's background threads that are still running. */
	public static List<Thread> workers() {
		List<Thread> workers = new ArrayList<Thread>();
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.isAlive() && t.getName().matches("Thread-\\d+"))
				workers.add(t);
		return workers;
	}

	/** The tab's activity, or inside a group the group's current one. */
	public static Activity visible(MainActivity main) {
		Activity tab = main.getCurrentActivity();
		// Inside an ActivityGroup the tab's own activity is only the container, so the activity
		// shown is its local manager's current child.
		return tab instanceof ActivityGroup ? ((ActivityGroup) tab).getLocalActivityManager().getCurrentActivity() : tab;
	}

	/** The views on the screen: the top started activity's, else the tabs with the current one's. */
	private View screen() {
		return (started.isEmpty() ? main : (Activity) started.peek().get()).getWindow().getDecorView();
	}

	/** The visible view with that id name under the given one, or null. */
	public static View find(View screen, String idName) {
		// getIdentifier gives 0 for an unknown name, so an unknown name finds nothing.
		final int id = screen.getResources().getIdentifier(idName, "id", "com.obvatra.activity");
		return id == 0 ? null : first(screen, v -> v.getId() == id);
	}

	private static ListView list(View screen) {
		return (ListView) first(screen, v -> v instanceof ListView);
	}

	/** The first visible view under the given one, itself included, that matches. */
	private static View first(View view, Predicate<View> match) {
		// A hidden view hides its whole subtree, so the search stops here; otherwise it goes depth
		// first, visiting children in order.
		if (view.getVisibility() != View.VISIBLE)
			return null;
		if (match.test(view))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = first(((ViewGroup) view).getChildAt(i), match);
				if (found != null)
					return found;
			}
		return null;
	}

	private void show() {
		System.out.println("=== " + (started.isEmpty() ? visible(main) : started.peek().get()).getClass().getSimpleName());
		if (ShadowToast.getLatestToast() != lastToast) {
			lastToast = ShadowToast.getLatestToast();
			System.out.println("toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
		}
		dump(screen(), "");
	}

	/** Each visible view that has an id name or text, with checked state where it has one. */
	private static void dump(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		// Only ids whose top byte is 0x7f, the app's own resources, get a name; framework ids and
		// generated ids print none.
		String id = (view.getId() >>> 24) == 0x7f ? "#" + view.getResources().getResourceEntryName(view.getId()) : "";
		if (view instanceof TextView || !id.isEmpty()) {
			String checked = view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? " [x]" : " [ ]") : "";
			String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
			System.out.println(indent + view.getClass().getSimpleName() + id + text + checked);
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				dump(((ViewGroup) view).getChildAt(i), indent + (id.isEmpty() ? "" : "  "));
	}
}
