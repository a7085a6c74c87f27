/*
 * Pager that builds one web page per slide. createPage creates a WebViewController from the
 * slide's context, lets per-page values override app-wide AppConfig defaults, and wraps it in a
 * gesture-handling PageView. onPageSwitched updates the requested orientation values of the old
 * and new pages at once, then, after the animation delay, reports the shown page's name and index
 * through pageModel.
 */
package com.uzmap.pkg.uzcore;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.evdavex.util.ImageUtil;
import com.uzmap.pkg.widget2.LayoutUtils;
import com.uzmap.pkg.uzcore.config.AppConfig;
import com.uzmap.pkg.uzcore.control.WebViewCallback;
import com.uzmap.pkg.uzcore.control.PageView;
import com.uzmap.pkg.uzcore.control.PagerView;
import com.uzmap.pkg.uzcore.external.CompatUtil;
import com.uzmap.pkg.uzcore.external.JsonBuilder;
import com.uzmap.pkg.uzcore.uzmodule.ScriptWindow;
import com.uzmap.pkg.uzcore.uzmodule.options.PageModel;
import com.uzmap.pkg.uzcore.uzmodule.options.SlideContext;

public class FrameGroup extends PagerView {
    private Context context;
    private WebViewCallback pageConfig;

    public FrameGroup(Context context, WebViewCallback config) {
        super(context);
        this.context = context;
        this.pageConfig = config;
        // Debug builds render this group with a software layer.
        if (ScreenInfo.debugMode) {
            CompatUtil.setLayerType(this, View.LAYER_TYPE_SOFTWARE);
        }
    }

    public void addPage(PageModel pageModel) {
        loadPageModel(pageModel);
    }

    @Override
    public PageView createPage(SlideContext pageContext) {
        AppConfig config = pageConfig.getAppConfig();
        boolean isTransparent;
        if (pageContext != null) {
            // The page's own value wins when present; otherwise the app's hardwareAccelerated
            // setting is used.
            isTransparent = pageContext.booleanOrDefault(config.hardwareAccelerated);
        } else {
            isTransparent = config.hardwareAccelerated;
        }
        WebViewController content = ComponentFactory.createPage(context, pageConfig, 3,
                pageContext.name, isTransparent);
        // Prepared first: resolving the path goes through the page's module manager.
        content.prepare();
        // The page parameter is optional and is null when the slide context lacks "pageParam".
        content.setWindow(new ScriptWindow(pageContext.optString("pageParam", null)));
        content.resolvePath(pageContext.path);
        content.setHorizontalScrollBarEnabled(pageContext.hasHorizontalScroll(config.hScrollBarEnabled));
        content.setVerticalScrollBarEnabled(pageContext.hasVerticalScroll(config.vScrollBarEnabled));
        content.setOverScrollMode(pageContext.overScrollMode);
        // Scroll bars, over-scroll mode and orientation come from the slide; each scroll-bar
        // setting defaults to the app config value.
        content.setRequestedOrientation(pageContext.orientation);

        String name = pageContext.stringOrDefault(config.pageType);
        PageView page = ComponentFactory.createGestureHandler(getContext(), content, name);
        page.setLayoutParams(LayoutUtils.createRelativeParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        page.setProgress(pageContext.progress);

        boolean bounces = config.bounces;
        // An explicit bounces value on the page overrides the app default only when the key is
        // present and not null.
        if (!pageContext.isNull("bounces")) {
            bounces = pageContext.bounces;
        }
        page.setBounces(bounces);

        // The background is built and applied only when the page declares one; otherwise the view
        // keeps its default.
        if (pageContext.hasBackground()) {
            Drawable background = pageContext.createBackground(config);
            ImageUtil.setBackgroundCompat(page, background);
        }

        content.setLoadingVisible(pageContext.loadingVisible);
        content.setBounceEnabled(pageContext.bounceEnabled);

        return page;
    }

    @Override
    public void onPageSwitched(final int oldIndex, final int newIndex, final long animationDuration) {
        // Delayed by the animation duration so the work runs after the switch animation;
        // setActivePage below runs immediately.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Pages can be removed during the delay, so an index past the remaining pages skips the work.
                if (newIndex >= getPageCount()) {
                    return;
                }

                final PageView page = getPage(newIndex);
                final WebViewController content = page.getWebView();
                String name = content.getName();
                JsonBuilder json = buildPageEvent(name, newIndex);
                // Reports the shown page. Example: a page named "list" at index 2 yields
                // {"name":"list","index":2}.
                pageModel.success(json.toJsonObject(), false);

                // Silent switches skip hiding the keyboard and the scroll nudge below.
                if (canSwitchSilently())
                    return;

                UZCoreUtil.hideSoftKeyboard(context, content.asView());
                final int offsetY = content.getScrollY();
                // Scrolling one pixel down and back leaves the position unchanged but produces
                // scroll changes on the web view.
                content.scrollTo(0, offsetY + 1);
                content.scrollTo(0, offsetY);

                if (isLayoutRequested()) {
                    requestLayout();
                }
            }
        }, animationDuration);
        setActivePage(oldIndex, newIndex);
    }

    private void setActivePage(int oldIndex, int newIndex) {
        // The new page gets 0. The old page gets 4 only when the index changed, so a switch to the
        // same page keeps 0.
        getPage(newIndex).getWebView().setRequestedOrientation(0);
        if (oldIndex != newIndex) {
            getPage(oldIndex).getWebView().setRequestedOrientation(4);
        }
    }

    private JsonBuilder buildPageEvent(String name, int index) {
        JsonBuilder json = new JsonBuilder();
        // Put failures are swallowed, so the event may carry fewer fields rather than fail.
        try {
            json.put("name", name);
            json.put("index", index);
        } catch (Exception e) {
        }
        return json;
    }

    @Override
    public String toString() {
        // Example output: "group[main]@1b6d3586", the page name followed by the hex identity hash.
        StringBuilder strb = new StringBuilder();
        strb.append("group[").append(getPageName()).append("]")
                .append("@").append(Integer.toHexString(hashCode()));
        return strb.toString();
    }
}
