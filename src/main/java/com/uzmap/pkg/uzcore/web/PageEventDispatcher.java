package com.uzmap.pkg.uzcore.web;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evdavex.web.UserAgent;

/**
 * Applies page settings to a web view: scripts and storage, the user agent, image loading, the
 * network state and over-scroll bounce.
 */
public final class PageEventDispatcher {

    private PageEventDispatcher() {
    }

    @SuppressLint("SetJavaScriptEnabled")
    public static void init(WebView view, boolean debug) {
        WebSettings settings = view.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setMediaPlaybackRequiresUserGesture(false);
        // the host's suffixes (WebShare.appendUserAgent) or its own agent
        settings.setUserAgentString(UserAgent.getUserAgent(view));
        if (debug) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    /** Sets the user agent: appended to the current one, or replacing it. */
    public static void setUserAgent(WebView view, String userAgent, boolean append) {
        WebSettings settings = view.getSettings();
        settings.setUserAgentString(append ? settings.getUserAgentString() + " " + userAgent : userAgent);
    }

    public static void setLoadingVisible(WebView view, boolean visible) {
        view.getSettings().setLoadsImagesAutomatically(visible);
    }

    public static void dispatchOnResume(WebView view, boolean online) {
        view.setNetworkAvailable(online);
    }

    public static void setBounceEnabled(WebView view, boolean enabled) {
        view.setOverScrollMode(enabled ? View.OVER_SCROLL_ALWAYS : View.OVER_SCROLL_NEVER);
    }
}
