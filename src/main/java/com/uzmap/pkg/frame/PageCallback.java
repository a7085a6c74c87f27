package com.uzmap.pkg.frame;

import android.webkit.ConsoleMessage;

/**
 * Host-side handler that the script engine queries through WebViewWrapper for items, keyed values
 * and invocations, and that receives console messages.
 */
public interface PageCallback {

	String getItemAt(int index);

	String getItemWithType(int index, String type);

	String getItemByName(String name);

	String invokeWithParams(String key, String data, String FunctName);

	String getValueByKey(String key, String data);

	void onConsoleMessage(ConsoleMessage consoleMessage);

}
