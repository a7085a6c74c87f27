/*
 * Defines the core web view contract, extending WebContext: history navigation, loading of URLs,
 * raw data or content with headers, scrolling, attaching child views, timers, focus and frame
 * pause or resume callbacks. It declares methods only, so every behaviour comes from the
 * implementing class. Callers that need a plain Android View go through asView instead of casting.
 * Headers can be set per URL either as one value or as a HeaderMap.
 */
package com.uzmap.pkg.uzcore;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.uzmap.pkg.util.HeaderMap;
import com.uzmap.pkg.uzcore.control.WebViewCallback;
import com.uzmap.pkg.uzcore.uzmodule.options.EventContext;
import com.uzmap.pkg.uzcore.webview.FocusBounds;
import com.uzmap.pkg.uzcore.common.WebContext;

import java.util.Map;

public interface UZWebView extends WebContext {

    void stopLoading();

    boolean canGoBack();

    boolean canGoForward();

    void goBack();

    void goForward();

    void clearCache(boolean includeDiskFiles);

    void clearHistory();

    public void prepare();

    public void retryLoad();

    public void destroy();

    public void setHeader(String url, String value);

    public void setHeaders(String url, HeaderMap headers);

    public void setOverScrollMode(int overScrollMode);

    public void setHorizontalScrollBarEnabled(boolean enabled);

    public void setVerticalScrollBarEnabled(boolean enabled);

    public boolean isTouchEnabled();

    public void setTouchEnabled(boolean touchable);

    void reload();

    void loadDataWithBaseURL(String baseUrl, String data, String mimeType,
            String encoding, String historyUrl);

    void loadData(String data, String mimeType, String encoding);

    /**
     * Headers here are a plain string map, while loadPage takes a HeaderMap.
     */
    void loadUrl(String url, Map<String, String> additionalHttpHeaders);

    boolean canGoBackOrForward(int steps);

    /**
     * The step count is a signed offset through history, checked beforehand with
     * canGoBackOrForward.
     */
    public void goBackOrForward(int steps);

    public boolean pageUp(boolean top);

    public boolean pageDown(boolean bottom);

    public String getUrl();

    public String getTitle();

    public Bitmap getFavicon();

    public int getProgress();

    void pauseTimers();

    void resumeTimers();

    /**
     * This full attach form takes layout params, a tag and touch and visibility flags, while the
     * one-argument form at the later overload takes only the view.
     */
    public void attachView(View view, ViewGroup.LayoutParams params, String tag,
            boolean touchEnabled, boolean visibiity);

    public void detachView(View view);

    public void attachView(View view);

    public View asView();

    public View findViewByName(String name);

    public String getName();

    public String getFrameUrl();

    public void setFrameUrl(String url);

    public String getPageTitle();

    public WebViewCallback getWindowHolder();

    public void handleEvent(EventContext event);

    public boolean isLoading();

    public void loadPage(String url, HeaderMap headers);

    public void loadContent(String baseUrl, String data);

    /**
     * The boolean result reports whether the runnable was scheduled.
     */
    public boolean postDelayedSafe(Runnable runnable, long delay);

    public void removeJsInterface(String name);

    public void disableLayerIfNeeded();

    public boolean sendKeyCode(int keyCode);

    public int toPixels(int dp);

    public boolean requestFocus();

    public boolean isFocused();

    /**
     * Layout information moves in and out as a FocusBounds value through this getter and
     * setLayoutInfo.
     */
    public FocusBounds getLayoutInfo();

    public void setLayoutInfo(FocusBounds bounds);

    /**
     * Paired frame lifecycle hooks: onFrameResume and onFramePause.
     */
    public void onFrameResume();

    public void onFramePause();

}
