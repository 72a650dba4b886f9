/*
 * The entry point for running the app by hand: it runs LaunchApp's one test, prints each failure's
 * trace, and exits 1 on failure or 0 otherwise.
 */
package com.obvatra;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** The start: runs LaunchApp, the app under Robolectric, through JUnitCore. */
public final class AppLauncher {
	public static void main(String[] args) {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		Result r = new JUnitCore().run(LaunchApp.class);
		for (Failure f : r.getFailures())
			System.err.println(f.getTrace());
		System.exit(r.wasSuccessful() ? 0 : 1);
	}
}
