package com.uzmap.pkg.uzcore;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.uzmap.pkg.util.HeaderMap;
import com.uzmap.pkg.uzcore.control.FrameInfo;
import com.uzmap.pkg.uzcore.common.WebContext;

import java.util.Map;

/**
 * Web view contract driven by the frame and registry code. prepare, retryLoad, stopLoading and
 * destroy are invoked across every standalone page of a window.
 */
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

    /**
     * FrameManager and ViewRegistry call this only after removing the view from its parent.
     */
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

    void loadUrl(String url, Map<String, String> additionalHttpHeaders);

    boolean canGoBackOrForward(int steps);

    public void goBackOrForward(int steps);

    public boolean pageUp(boolean top);

    public boolean pageDown(boolean bottom);

    public String getUrl();

    public String getTitle();

    public Bitmap getFavicon();

    public int getProgress();

    void pauseTimers();

    void resumeTimers();

    public void attachView(View view, ViewGroup.LayoutParams params, String tag,
            boolean touchEnabled, boolean visibiity);

    public void detachView(View view);

    public FrameInfo getFrameInfo();

}
