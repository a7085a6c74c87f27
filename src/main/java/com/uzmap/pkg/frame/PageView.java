/*
 * Native page view that records its settings as JSON parameters and, on its first attach to a
 * window, turns them into a SlideContext and builds a web page controller inside a
 * gesture-handling container. Before that attach the setters only store values; after it, the
 * setters for url, data, reload, scaling and editing also act on the live controller. The
 * container is registered with the WebViewCallback under the model's name, and the page then loads
 * either from its url with headers or from inline data.
 */
package com.uzmap.pkg.frame;

import android.content.Context;
import android.widget.FrameLayout;

import com.dorrobex.cache.adapter.CacheCallback;
import com.dorrobex.cache.adapter.CacheSession;
import com.evdavex.util.ImageUtil;
import com.evdavex.util.StringUtils;
import com.uzmap.pkg.util.HeaderMap;
import com.uzmap.pkg.uzcore.ComponentFactory;
import com.uzmap.pkg.uzcore.WebViewController;
import com.uzmap.pkg.uzcore.config.AppConfig;
import com.uzmap.pkg.uzcore.control.WebViewCallback;
import com.uzmap.pkg.uzcore.external.JsonBuilder;
import com.uzmap.pkg.uzcore.uzmodule.ScriptWindow;
import com.uzmap.pkg.uzcore.uzmodule.options.SlideContext;

public class PageView extends FrameLayout implements CacheSession {

    private final WebViewCallback config;
    /**
     * Null until initPage finishes, which keeps earlier setters from touching a controller.
     */
    private WebViewController webView;
    private JsonBuilder params;
    private boolean loaded = false;

    public PageView(Context context, WebViewCallback pageConfig) {
        super(context);
        this.config = pageConfig;
        params = new JsonBuilder();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initPage();
    }

    @Override
    public void setName(String s) {
        params.put("name", s);
    }

    @Override
    public void setUrl(String s) {
        // An empty url is neither stored nor loaded, so any earlier url stays in the parameters.
        if (StringUtils.isEmpty((CharSequence) s)) {
            return;
        }
        params.put("url", s);
        if (webView != null) {
            webView.loadPage(s, (HeaderMap) null);
        }
    }

    @Override
    public void setAvm(boolean z) {
        params.put("avm", z);
    }

    @Override
    public void setBounces(boolean z) {
        params.put("bounces", z);
    }

    @Override
    public void setCustomRefreshHeader(String s) {
        params.put("customRefreshHeader", s);
    }

    @Override
    public void setData(String s) {
        if (StringUtils.isEmpty((CharSequence) s)) {
            return;
        }
        params.put("data", s);
        if (webView != null) {
            // Loads the new inline content with no url.
            webView.loadContent((String) null, s);
        }
    }

    @Override
    public void setHScrollBarEnabled(boolean z) {
        params.put("hScrollBarEnabled", z);
    }

    @Override
    public void setHeaders(CacheCallback callback) {
        params.put("headers", callback.asJson());
    }

    @Override
    public void setCacheable(boolean cacheable) {
    }

    @Override
    public void setOverScroll(String s) {
        params.put("overScrollMode", s);
    }

    @Override
    public void setPageParam(CacheCallback callback) {
        params.put("pageParam", callback.asString());
    }

    @Override
    public void setProgress(CacheCallback callback) {
        // Any progress setting also switches showProgress on.
        params.put("showProgress", true);
        params.put("progress", callback.asJson());
    }

    @Override
    public void setReload(boolean z) {
        params.put("reload", z);
        // Only a true value reloads; false is just recorded.
        if (webView != null && z) {
            webView.reload();
        }
    }

    @Override
    public void setScaleEnabled(boolean z) {
        params.put("scaleEnabled", z);
        if (webView != null) {
            webView.setScaleEnabled(z);
        }
    }

    @Override
    public void setVScrollBarEnabled(boolean z) {
        params.put("vScrollBarEnabled", z);
    }

    @Override
    public void setAllowEdit(boolean z) {
        params.put("allowEdit", z);
        if (webView != null) {
            webView.setAllowEdit(z);
        }
    }

    private void initPage() {
        // Guards against rebuilding when the view is attached again, which would add a second
        // container and controller.
        if (loaded) {
            return;
        }
        loaded = true;
        AppConfig appConfig = config.getAppConfig();
        SlideContext model = new SlideContext(params.toResult());
        model.setBaseUrl(config.getPageInfo().getRootPath());

        // Hardware acceleration starts from the app setting and may be overridden by the model.
        boolean accelerate = appConfig.hardwareAccelerated;
        if (model != null) {
            accelerate = model.booleanOrDefault(accelerate);
        }
        WebViewController webViewController = ComponentFactory.createPage(getContext(), config, 2, model.name, accelerate);
        webViewController.setAllowEdit(model.optBoolean("allowEdit"));
        webViewController.setHorizontalScrollBarEnabled(model.hasHorizontalScroll(appConfig.hScrollBarEnabled));
        webViewController.setVerticalScrollBarEnabled(model.hasVerticalScroll(appConfig.vScrollBarEnabled));
        webViewController.setOverScrollMode(model.overScrollMode);
        webViewController.setScaleEnabled(model.optBoolean("scaleEnabled"));
        String type = model.stringOrDefault(appConfig.pageType);
        com.uzmap.pkg.uzcore.control.PageView pageView = ComponentFactory.createGestureHandler(getContext(), webViewController, type);
        // -1 by -1 is MATCH_PARENT in both directions, so the container fills this view.
        pageView.setLayoutParams(new LayoutParams(-1, -1));
        boolean bounces = appConfig.bounces;
        // The app-wide bounces value applies unless the parameters carry a non-null bounces entry.
        if (!model.isNull("bounces")) {
            bounces = model.bounces;
        }
        pageView.setBounces(bounces);
        // With an animation the container is handed it through setWindow and starts invisible.
        if (model.hasAnimation()) {
            pageView.setWindow(model.animation);
            pageView.setVisibility(INVISIBLE);
        }
        // Falls back to the app's default background when the model has none.
        if (model.hasBackground()) {
            ImageUtil.setBackgroundCompat(pageView, model.createBackground(appConfig));
        } else {
            ImageUtil.setBackgroundCompat(pageView, appConfig.getDefaultBackground());
        }
        addView(pageView);
        webViewController.prepare();
        // The script window gets the page parameter string, or null when none was set.
        webViewController.setWindow(new ScriptWindow(model.optString("pageParam", null)));
        pageView.setProgress(model.progress);
        config.registerView(model.name, pageView);
        String url = model.url;
        String data = model.optString("data", null);
        // With non-empty data the page is built by loadContent from url and data, and the model's
        // headers are not used.
        if (StringUtils.isEmpty((CharSequence) data)) {
            webViewController.loadPage(url, model.headers);
        } else {
            webViewController.loadContent(url, data);
        }
        // Assigned last, so nothing in the build runs against a half-set controller through the
        // setters.
        webView = webViewController;
    }

}
