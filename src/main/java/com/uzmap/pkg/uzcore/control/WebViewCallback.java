package com.uzmap.pkg.uzcore.control;

import android.graphics.Bitmap;

import com.uzmap.pkg.uzcore.WebViewController;
import com.uzmap.pkg.uzcore.page.WebViewInfo;
import com.uzmap.pkg.uzcore.uzmodule.ScriptWindow;

/**
 * Callbacks through which a page's web view reports loading, progress, URL changes and page events
 * to its host.
 */
public interface WebViewCallback extends PageHost {

    ScriptWindow getModule();

    void onPageChanged(WebViewController view, String url, Bitmap favicon, boolean sync);

    void onPageStateChanged(WebViewController view, String url, boolean isLoading);

    void onPageProgress(WebViewController view, int percent);

    void onPageUrlChanged(WebViewController view, String url);

    void onPageEvent(String type, int sCode, int eCode, String data, String extra);

    WebViewInfo getWebViewInfo();

    int getWidth();

    int getHeight();

}
