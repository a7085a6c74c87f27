package com.uzmap.pkg.uzcore.web;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.uzmap.pkg.util.HeaderMap;

import java.util.HashMap;
import java.util.Map;

/**
 * The WebView every page runs in. It is set up once it is created (setupWebView), runs scripts
 * on the UI thread (JsRunner), keeps its input connection through one delegate, and can be
 * released once; after that the page calls of a subclass do nothing.
 */
public abstract class BaseWebView extends WebView {

    public static final String defaultMimeType = "text/html";

    private final boolean scrollable;
    private boolean released;
    private boolean prepared;
    private boolean touchEnabled = true;
    private final Map<String, String> headers = new HashMap<String, String>();
    private InputConnectionDelegate inputDelegate;

    public BaseWebView(Context context, boolean scrollable) {
        super(context);
        this.scrollable = scrollable;
        setVerticalScrollBarEnabled(scrollable);
        setHorizontalScrollBarEnabled(false);
    }

    /** Installs the clients and settings of the page; prepare runs it once. */
    public abstract void setupWebView();

    public void prepare() {
        if (!prepared) {
            prepared = true;
            setupWebView();
        }
    }

    public void retryLoad() {
        reload();
    }

    /** A request header sent with the pages loaded through loadPageUrl. */
    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    public void setHeaders(String url, HeaderMap map) {
        for (Object key : map.keySet()) {
            headers.put(String.valueOf(key), String.valueOf(map.get(key)));
        }
    }

    public String getPageUrl() {
        return getUrl();
    }

    public void loadPageUrl(String url) {
        loadUrl(url, headers);
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return touchEnabled && super.dispatchTouchEvent(ev);
    }

    public void detachView(View view) {
        removeView(view);
    }

    public final boolean isReleased() {
        return released;
    }

    /** Entries in the page history (1 for a page loaded without history). */
    public final int getStackDepth() {
        return copyBackForwardList().getSize();
    }

    /** Drops what the view holds; it is unusable afterwards. */
    public final void releaseResources() {
        released = true;
        stopLoading();
        removeAllViews();
        inputDelegate = null;
    }

    /** Called when this view or a child gains or loses focus. */
    protected void notifyFocusChanged(View view, boolean focus) {
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        notifyFocusChanged(this, focused);
    }

    public final void loadContentWithBase(String baseUrl, String data, String historyUrl) {
        loadDataWithBaseURL(baseUrl, data, defaultMimeType, "UTF-8", historyUrl);
    }

    public final int convertDpToPx(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    /** Runs the script on the UI thread; the callback gets its result. */
    public void evaluateScript(String script, ValueCallback<String> callback) {
        JsRunner runner = new JsRunner(script, this);
        runner.setCallback(callback);
        post(runner);
    }

    public boolean isScrollEnabled() {
        return scrollable;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection target = super.onCreateInputConnection(outAttrs);
        if (target == null) {
            return null;
        }
        if (inputDelegate == null) {
            inputDelegate = new InputConnectionDelegate(target);
        } else {
            inputDelegate.setTarget(target);
        }
        return inputDelegate;
    }
}
