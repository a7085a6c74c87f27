/*
 * Routes log output from page scripts and script errors to the native debug log and to registered
 * LogListener instances. The script calls print and log, and the engine callbacks onWarning and
 * onError, all go through emitWithSource. It fills in the current page path when no file name is
 * known and then notifies listeners. emit writes to the native log and forwards only ERROR and
 * WARN to listeners. Listeners hear the newest first, and the page path is the current URL with
 * everything up to "pages/" removed.
 */
package com.dorrobex.script;

import android.webkit.JavascriptInterface;

import com.dorrobex.referer.AppContext;
import com.dorrobex.image.LogReceiver;
import com.evdavex.log.DebugLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Console bridge that forwards script log output to the native log and to
 * registered listeners.
 * 
 */
public class ConsoleLogger implements LogReceiver {

	final AppContext host;
	private final List<LogListener> listeners = new ArrayList<LogListener>();

	public enum LogLevel {

		/**
		 * These priorities match the values of android.util.Log's constants, with LOG taking
		 * VERBOSE's 2, below DEBUG's 3.
		 */
		ERROR(6), WARN(5), INFO(4), LOG(2), DEBUG(3);

		public final int priority;

		private LogLevel(final int priority) {
			this.priority = priority;
		}
	}

	public interface LogListener {

		void onLog(LogLevel level, String message, String pageName, int line);

	}

	public ConsoleLogger(AppContext host) {
		this.host = host;
	}

	@JavascriptInterface
	public void print(String logLevel, String message) {
		// Upper-casing with Locale.ROOT maps "warn" to WARN under any device locale; an unknown
		// level name makes valueOf throw IllegalArgumentException.
		LogLevel level = LogLevel.valueOf(logLevel.toUpperCase(Locale.ROOT));
		emitWithSource(level, message, null, 0);
	}

	@JavascriptInterface
	public void log(String message) {
		emitWithSource(LogLevel.INFO, message, null, 0);
	}

	@Override
	public void onWarning(ScriptError warning) {
		emitWithSource(LogLevel.WARN, warning.getMessage(), warning.getFileName(), warning.getLineNumber());
		// The underlying exception's stack goes to the native log only in debug mode; listeners
		// receive just the message.
		if (host.isDebugEnabled() && warning.getCause() != null) {
			DebugLog.logWarning("Could not execute script.\n\n", warning.getCause());
		}
	}

	@Override
	public void onError(ScriptError error) {
		emitWithSource(LogLevel.ERROR, error.getMessage(), error.getFileName(), error.getLineNumber());
		if (host.isDebugEnabled() && error.getCause() != null) {
			DebugLog.logError("Could not execute script.\n\n", error.getCause());
		}
	}

	public void emit(final LogLevel level, final String message) {
		logNative(level, message);
	}

	public void emitWithSource(final LogLevel level, final String message, String pageName, final int line) {
		if (pageName == null) {
			pageName = currentPagePath();
		}
		dispatch(level, message, pageName, line);
	}

	private void logNative(final LogLevel level, final String message) {
		DebugLog.logLevel(level.priority, message);
		if (level == LogLevel.ERROR || level == LogLevel.WARN) {
			dispatch(level, message, currentPagePath(), 0);
		}
	}

	private void dispatch(final LogLevel level, final String message, final String pageName, final int line) {
		// Iterating from the end lets the most recently added listener hear first.
		for (int i = listeners.size() - 1; i >= 0; i--) {
			LogListener listener = listeners.get(i);
			listener.onLog(level, message, pageName, line);
		}
	}

	public void addListener(final LogListener listener) {
		if (listener != null) {
			listeners.add(listener);
		}
	}

	private String currentPagePath() {
		// Example: ".../widget/pages/home/index.html" becomes "home/index.html", cut at the first
		// "pages/"; a URL without it is returned whole.
		String scriptURI = host.getCurrentPage().getUrl();
		int index = scriptURI.indexOf("pages/");
		if (index >= 0) {
			return scriptURI.substring(index + "pages/".length());
		} else {
			return scriptURI;
		}
	}

}
