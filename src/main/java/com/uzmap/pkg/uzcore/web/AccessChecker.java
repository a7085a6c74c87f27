package com.uzmap.pkg.uzcore.web;

import android.app.Activity;

/**
 * The second rule on what a page may load, asked when the widget's access origins refuse a url:
 * the app's own content (its package, its files, inline data) is always allowed.
 */
public class AccessChecker {

    private Activity activity;

    public void attach(Activity activity) {
        this.activity = activity;
    }

    public boolean checkUrl(String url) {
        if (url == null) {
            return false;
        }
        return url.startsWith("file://") || url.startsWith("data:") || url.startsWith("contents:")
                || url.startsWith("about:") || url.startsWith("javascript:");
    }
}
