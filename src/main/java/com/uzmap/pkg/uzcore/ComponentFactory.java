/*
 * Builds page objects for the core: createPage picks a wrapped or a frame web view controller and
 * sets its URL, and createGestureHandler puts a controller inside a swipe or plain frame and links
 * them both ways.
 */
package com.uzmap.pkg.uzcore;

import android.content.Context;

import com.uzmap.pkg.frame.WebViewWrapper;
import com.uzmap.pkg.uzcore.control.PageView;
import com.uzmap.pkg.uzcore.control.WebViewCallback;
import com.uzmap.pkg.uzcore.webview.FrameWebView;

public class ComponentFactory {

	public static WebViewController createPage(Context context, WebViewCallback config,
			int engineType, String url, boolean wrapped) {
		WebViewController page;
		if (wrapped) {
			page = new WebViewWrapper(engineType, context, config);
			// Wrapped pages force the callback into mode 0; frame pages leave its mode unchanged.
			config.setMode(0);
		} else {
			page = new FrameWebView(engineType, context, config);
		}
		page.setFrameUrl(url);
		return page;
	}

	public static PageView createGestureHandler(Context context, WebViewController child, String pageType) {
		PageView fr;
		// Only the exact string "api-swipe" selects the swipe frame; any other value, null
		// included, gets a plain WebViewFrame.
		if ("api-swipe".equals(pageType)) {
			fr = new SwipeWebViewFrame(context);
		} else {
			fr = new WebViewFrame(context);
		}
		fr.loadUrl(child, pageType);
		// The back-link lets the child controller reach the frame that now holds it.
		child.setContainer(fr);
		return fr;
	}
	
}
