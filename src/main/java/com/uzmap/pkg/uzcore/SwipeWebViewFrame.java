/*
 * Shows one web page inside a swipe-to-refresh view. loadUrl must run first: it stores the
 * controller and adds it as a child. Loading, reloading, navigation queries and scripts then go to
 * that controller. Most methods do nothing or return null or false while it is missing, but
 * showView for non-HTML content and setScrollable use it without a check.
 */
package com.uzmap.pkg.uzcore;

import android.content.Context;
import android.view.View;

import com.uzmap.pkg.uzcore.control.SwipeRefreshView;
import com.uzmap.pkg.util.HeaderMap;

/**
 * A page in a Material swipe-to-refresh frame (page type "api-swipe"), the counterpart of
 * WebViewFrame.
 */
public class SwipeWebViewFrame extends SwipeRefreshView {

    private WebViewController webView;

    public SwipeWebViewFrame(Context context) {
        super(context);
    }

    @Override
    public void loadUrl(WebViewController webview, String type) {
        this.webView = webview;
        // The type argument is ignored, and the controller is cast to a View to become a child of
        // this frame.
        addChildView((View) webview);
    }

    @Override
    public WebViewController getWebView() {
        return webView;
    }

    @Override
    public void reload() {
        if (webView != null) {
            webView.reload();
        }
    }

    @Override
    public void showView(View view, boolean isHtml, boolean useWebLoadingView) {
        // HTML content is placed on the frame itself, while other views are handed to the web view
        // to attach.
        if (isHtml) {
            addView(view);
        } else {
            webView.attachView(view, useWebLoadingView);
        }
    }

    @Override
    public void setScrollable(boolean enabled) {
        ((View) webView).setVerticalScrollBarEnabled(enabled);
    }

    @Override
    public boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }

    @Override
    public void loadData(String url, HeaderMap headers) {
        if (webView != null) {
            webView.loadUrl(url, headers);
            // The frame is marked loaded only when a web view actually received the URL.
            setLoaded(true);
        }
    }

    @Override
    public String getName() {
        return webView != null ? webView.getName() : null;
    }

    @Override
    public String getUrl() {
        return webView != null ? webView.getUrl() : null;
    }

    @Override
    public void evaluateScript(String script, String cb) {
        if (webView != null) {
            webView.evaluateScript(script, null);
        }
    }
}
