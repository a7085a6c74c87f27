package com.uzmap.pkg.openapi;

import com.uzmap.pkg.uzcore.WebViewController;

/**
 * A page's web view as the SDK hands it to an app's listener.
 */
public class WebViewProvider {

    private final WebViewController webView;

    public WebViewProvider(WebViewController webView) {
        this.webView = webView;
    }

    public String getUrl() {
        return webView.getUrl();
    }

    public String getTitle() {
        return webView.getPageTitle();
    }
}
