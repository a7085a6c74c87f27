/*
 * Runs work on the Android main thread through one lazily created Handler on the main Looper,
 * which every method shares under LOCK. reset drops that handler, so the next call builds a fresh
 * one.
 */
package com.uzmap.pkg.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Helper for simple ways to run things on the main thread.
 */
public class UiThread {
	private static final Object LOCK = new Object();
	private static boolean mainThreadOverridden = false;
	private static Handler mainHandler = null;

	private static Handler getMainHandler() {
		Handler handler;
		synchronized (LOCK) {
			if (mainHandler == null) {
				if (mainThreadOverridden) {
					throw new RuntimeException(
							"Did not yet override the UI thread");
				}
				mainHandler = new Handler(Looper.getMainLooper());
			}
			handler = mainHandler;
		}
		return handler;
	}

	public static void runOnUiThread(Runnable runnable) {
		// On the main thread the runnable runs synchronously before this returns; from any other
		// thread it is queued and runs later.
		if (isMainThread()) {
			runnable.run();
		} else {
			getMainHandler().post(runnable);
		}
	}

	public static boolean post(Runnable runnable) {
		return getMainHandler().post(runnable);
	}

	public static boolean postDelayed(Runnable runnable, long delay) {
		return getMainHandler().postDelayed(runnable, delay);
	}

	public static void removeCallbacks(Runnable runnable) {
		getMainHandler().removeCallbacks(runnable);
	}

	public static boolean isMainThread() {
		// Compares Loopers, so a background thread without a Looper gets null from myLooper and
		// reads as not main.
		return getMainHandler().getLooper() == Looper.myLooper();
	}

	public static void reset() {
		synchronized (LOCK) {
			if (mainHandler != null) {
				mainHandler.removeMessages(0);
			}
			mainHandler = null;
		}
	}
}
