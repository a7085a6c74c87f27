package com.uzmap.pkg.uzcore.common;

import android.content.Context;
import android.webkit.ValueCallback;

import com.uzmap.pkg.uzcore.ColorParser;
import com.uzmap.pkg.uzcore.config.WindowConfig;

/**
 * WebView container.
 * 
 */
public interface WebContext {
	boolean isReady();
	
	WindowConfig getEngine();

	String getPageUrl();

	void loadWindow(ColorParser colorParser, String script);

	Context getContext();
	
	/**
	 * Schedules the runnable after the given delay in milliseconds.
	 */
	boolean postDelayed(Runnable r, long delayMillis);

	/**
	 * The callback receives the script's result as a string.
	 */
	void evaluateScript(String script, ValueCallback<String> callback);
	
	void loadPageUrl(String url);
	
}
