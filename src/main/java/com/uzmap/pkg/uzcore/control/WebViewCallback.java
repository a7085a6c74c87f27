package com.uzmap.pkg.uzcore.control;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.uzmap.pkg.uzcore.WebViewController;
import com.uzmap.pkg.uzcore.config.AppConfig;
import com.uzmap.pkg.uzcore.page.PageInfo;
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

    void onPageUrlChanged(WebViewController view, String title);

    void onPageEvent(String type, int sCode, int eCode, String data, String extra);

    PageInfo getPageInfo();

    /** The defaults the window's pages get. */
    AppConfig getAppConfig();

    /** Height of the window's content area, in dp. */
    int getLayoutHeight();

    int getScreenWidth();

    /** True when the window handled the event name itself. */
    boolean handleUrl(String name);

    void addView(View view, ViewGroup.LayoutParams params, String name, boolean append, boolean fixed);

    void attachView(View view);

    View findView(String name);

    /** A frame or frame group a native page opened in this window, found by its name. */
    void registerView(String name, View view);

    /** 0 when the window hosts a wrapped page. */
    void setMode(int mode);

    int getWidth();

    int getHeight();

}
