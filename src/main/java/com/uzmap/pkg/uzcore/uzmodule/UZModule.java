package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.content.Intent;

import com.uzmap.pkg.uzcore.ActivityCoreManager;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.ViewMarker;
import com.uzmap.pkg.uzkit.data.UZWidgetInfo;

/**
 * A native module of one page: it is made for the page's web view (ModuleManager creates the
 * declared ones on their first call, ModuleManager.init the bridge) and reaches the activity's core
 * through mEngine. Its methods that take a UZModuleContext are called from the page by name.
 */
public abstract class UZModule implements ViewMarker {

    protected UZWebView mWebView;

    protected ActivityCoreManager mEngine;

    private String moduleName;

    public UZModule(UZWebView webView) {
        mWebView = webView;
        mEngine = ActivityCoreManager.getInstanceSafe(activity());
    }

    public final void setModuleName(String name) {
        moduleName = name;
    }

    public final String getModuleName() {
        return moduleName;
    }

    /** The page is still there: neither cleaned nor destroyed. */
    protected final boolean valid() {
        return mWebView != null && !mWebView.isReady();
    }

    public final Activity activity() {
        return mWebView != null && mWebView.getContext() instanceof Activity ? (Activity) mWebView.getContext() : null;
    }

    public final UZWidgetInfo getWidgetInfo() {
        return mWebView.getPageInfo().getWidgetInfo();
    }

    public final void runOnUiThread(Runnable action) {
        runOnUiThreadDelay(action, 0);
    }

    public final void runOnUiThreadDelay(Runnable action, int delayMillis) {
        if (valid()) {
            mWebView.postDelayedSafe(action, delayMillis);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** The page is gone: the module lets go of it. */
    public final void clean() {
        onClean();
        mWebView = null;
        mEngine = null;
    }

    protected void onClean() {
    }
}
