package com.uzmap.pkg.uzcore.webview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.uzmap.pkg.uzcore.ActivityCoreManager;
import com.uzmap.pkg.uzcore.WebViewController;

/**
 * The web client of every page: it reports page start and finish to the page's web view, asks
 * the activity's core whether a url is taken over by the host, and reports load errors.
 */
public class BaseWebClient extends WebViewClient {

    /** Requests go through the content interception of the subclass. */
    protected boolean interceptEnabled;
    protected final ActivityCoreManager host;
    protected final String rootPath;

    BaseWebClient(Activity activity, boolean debug, String rootPath) {
        this.host = ActivityCoreManager.getInstance(activity);
        this.rootPath = rootPath;
        this.interceptEnabled = rootPath != null;
    }

    public static BaseWebClient create(Activity activity, boolean debug, String rootPath) {
        return new ClientCertWebViewClient(activity, debug, rootPath);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        ((WebViewController) view).onPageStarted(url, favicon, false);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        ((WebViewController) view).onPageFinished(url, false);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return host.shouldOverrideUrlLoading((WebViewController) view, request.getUrl().toString());
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (request.isForMainFrame()) {
            host.onReceivedError((WebViewController) view, error.getErrorCode(),
                    String.valueOf(error.getDescription()), request.getUrl().toString());
        }
    }
}
