package com.uzmap.pkg.openapi;

import android.graphics.Bitmap;
import android.webkit.ConsoleMessage;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

/**
 * What the pages of a SuperWebview tell the app that embeds it. Each callback does nothing by
 * default; the boolean ones return false, which leaves the engine's own handling in place.
 */
public abstract class APIListener {

	public void onReceivedTitle(WebViewProvider webView, String title) {
	}

	public void onConsoleMessage(ConsoleMessage consoleMessage) {
	}

	public void onProgressChanged(WebViewProvider webView, int progress) {
	}

	public void onPageStarted(WebViewProvider webView, String url, Bitmap favicon) {
	}

	public void onPageFinished(WebViewProvider webView, String url) {
	}

	/** True: the app handles the url itself and the page does not load it. */
	public boolean shouldOverrideUrlLoading(WebViewProvider webView, String url) {
		return false;
	}

	/** True: the page may not call this module's api. */
	public boolean shouldForbiddenAccess(String host, String module, String api) {
		return false;
	}

	/** True: the app answers this native access request from the page itself. */
	public boolean onHtml5AccessRequest(WebViewProvider webView, UZModuleContext moduleContext) {
		return false;
	}

	/** True: the app shows the error itself instead of the engine's error page. */
	public boolean onReceivedError(WebViewProvider webView, int errorCode, String description, String failingUrl) {
		return false;
	}
}
