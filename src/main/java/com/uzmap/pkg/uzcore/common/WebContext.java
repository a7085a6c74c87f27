/*
 * Declares what module code needs from a page host: readiness, page info and URL, a JavaScript
 * interface hook, its Context, delayed posting, script evaluation with a result callback, and URL
 * loading.
 */
package com.uzmap.pkg.uzcore.common;

import android.content.Context;
import android.webkit.ValueCallback;

import com.uzmap.pkg.uzcore.ViewMarker;
import com.uzmap.pkg.uzcore.page.PageInfo;

/**
 * WebView container.
 * 
 */
public interface WebContext {
	boolean isReady();
	
	PageInfo getPageInfo();

	String getPageUrl();

	void addJsInterface(ViewMarker object, String name);

	Context getContext();
	
	boolean postDelayed(Runnable r, long delayMillis);

	void evaluateScript(String script, ValueCallback<String> callback);
	
	void loadPageUrl(String url);
	
}
