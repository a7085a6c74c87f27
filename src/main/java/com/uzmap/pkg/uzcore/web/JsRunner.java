/*
 * Runs a script in a WebView and hands the result to an optional callback. From KitKat on it uses
 * evaluateJavascript; otherwise it loads a javascript: URL.
 */
package com.uzmap.pkg.uzcore.web;

import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebView;

class JsRunner implements Runnable {

    private final String script;
    private final WebView webView;
    private ValueCallback callback;

    JsRunner(final String script, final WebView webView) {
        this.script = script;
        this.webView = webView;
    }

    void setCallback(final ValueCallback callback) {
        this.callback = callback;
    }

    private void runLegacy() {
        webView.loadUrl("javascript:" + script);
        if (callback != null) {
            // A URL load gives back no value, so the callback receives null.
            callback.onReceiveValue(null);
        }
    }

    private void runModern() {
        try {
            webView.evaluateJavascript(script, callback);
        } catch (Exception e) {
            // If evaluateJavascript throws, the script runs through the URL path instead, and the
            // callback then receives null.
            runLegacy();
        }
    }

    @Override
    public void run() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            runModern();
        } else {
            runLegacy();
        }
    }
}
