/*
 * A test runner that owns the JVM's one shop server: the first runner built starts it, and
 * withShopDown stops and restarts it through startShop.
 */
package com.obvatra;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import shop.ShopServer;

/**
 * Runs the app under Robolectric against the shop server's stand-in, started once on 127.0.0.1
 * and named by the shop.url setting before the app reads it. The sandbox takes its
 * org.apache.http classes from httpclient, not android-all's partial copies, and shares this
 * class and the stand-in with the code outside, so a test can stop the stand-in. Robolectric
 * shares one sandbox among all test classes, so every one of them (and the start) uses this runner.
 */
public class AppTestRunner extends RobolectricTestRunner {
	public static ShopServer shop;

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		try {
			// The field is static and shared with the sandbox, so later test classes reuse the
			// server that is already running.
			if (shop == null)
				startShop(0);
		} catch (Exception e) {
			// The exception is wrapped so that JUnit reports the runner as failing to start,
			// rather than running tests with no shop.
			throw new InitializationError(e);
		}
	}

	/** Starts the stand-in at the given port (0: any) and points the app at it. */
	public static synchronized void startShop(int port) throws Exception {
		System.setProperty("java.awt.headless", "true");
		shop = new ShopServer(port);
		// Port 0 lets the system pick a free port; port() gives the one actually bound, which the
		// URL must use.
		System.setProperty("shop.url", "http://127.0.0.1:" + shop.port() + "/iphone/");
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.")
				.doNotAcquirePackage("shop.")
				.doNotAcquireClass(AppTestRunner.class)
				.build();
	}
}
