/*
 * Connects the scroll-view type between script and PullRefreshScrollView: it creates the view,
 * exposes scrollTo, scrollToX and scrollToY to script, and turns scroll and refresh events on or
 * off. The generic createView, invoke, update and getConverter overrides cast the view and forward
 * to typed methods. Event toggles go to a ScrollEventEmitter or RefresherHelper, which is created
 * lazily on each view. Property handling goes to one ScrollViewPropertyMapper, shared by every
 * view this component creates.
 */
package com.dorrobex.ui.scroll;

import android.support.annotation.CallSuper;
import android.view.View;

import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.ui.component.ViewBridgeComponent;
import com.dorrobex.ui.component.ViewFactory;
import com.dorrobex.script.CallContext;
import com.dorrobex.a.style.StyleManager;
import com.evdavex.util.StringUtils;

/**
 * <h2>滚动容器</h2>
 */
public class ScrollViewComponent extends ViewBridgeComponent {
    private final ScrollViewPropertyMapper propertyMapper;
    public ScrollViewComponent(AppContext context) {
        super(context);
        propertyMapper = new ScrollViewPropertyMapper(context);
    }

    @Override
    public String getType() { return "scroll-view"; }


    public ScrollViewPropertyMapper getPropertyMapper(PullRefreshScrollView view) {
        return propertyMapper;
    }

    public PullRefreshScrollView createScrollView(JsonMap params) {
        // Only a true scroll-x sets the horizontal axis, value 0; false or absent leaves the axis
        // as the constructor set it.
        PullRefreshScrollView scrollView = new PullRefreshScrollView(propertyMapper);
        Boolean scrollX = params.getBooleanOrNull("scroll-x");
        if (scrollX != null && scrollX) {
            // 横向滚动
            scrollView.setScrollAxis(0);
        }
        return scrollView;
    }

    @Override
    public final Object getBridgeObject() { return ViewFactory.buildProxyScript(scrollMethodNames);}
    private static String[] scrollMethodNames = {"scrollTo", "scrollToX", "scrollToY"};

    public Object invokeViewMethod(PullRefreshScrollView v, String method, JsonMap params, CallContext cxt) {
        // Unknown method names fall through and return null, as the known ones do.
        switch (method) {
            case "scrollTo": scrollTo(v, params); break;
            case "scrollToX": scrollToX(v, params); break;
            case "scrollToY": scrollToY(v, params); break;
        }
        return null;
    }

    @CallSuper
    public void fireEvent(String tag, PullRefreshScrollView view, String eventType, boolean add) {
        {
            // Handled event types return early. Any other type goes to the parent's update, not
            // this class's override, which would route back here.
            switch (eventType) {
                case "scroll": runScrollAction(view, add); return;
                case "scrolltoupper": runScrollToUpper(view, add); return;
                case "scrolltolower": runScrollToLower(view, add); return;
                case "refresherrefresh": runRefresh(view, add); return;
                case "refresherrestore": runRefreshRestore(view, add); return;
            }
        }
        super.update(tag, view, eventType, add);
    }

    // @callback bool =>[animated]  是否启用动画,默认true
    // @callback string =>[view]  子元素的id,优先级低于position
    // @callback int => [x] scrollview横向上的滚动距离，优先级低于view
    // @callback int => [y] scrollview纵向上的滚动距离，优先级低于view
    // @callback string => [position] 支持upper和lower,优先级最高
    private void scrollTo(PullRefreshScrollView view, JsonMap params){
        // Animation defaults to true and is set on the view before any branch is chosen.
        boolean animated = params.getBooleanOr("animated", true);
        view.setSmoothScrolling(animated);
        String position = params.getStringOrNull("position");
        // position takes priority over view and over x and y. Any value other than upper maps to
        // FOCUS_DOWN. With animation, the call is posted to run later on the view's queue.
        if (!StringUtils.isEmpty(position)) {
            if (animated) {
                ScrollViewPropertyMapper.postScrollToY(view, toDirectionFlag(position));
            } else {
                view.setBounceOffset(toDirectionFlag(position));
            }
            return;
        }

        String id = params.getStringOrNull("view");
        if (!StringUtils.isEmpty(id)) {
            propertyMapper.scrollToView(view, id, animated);
            return;
        }

        // Dip values are converted to pixels and truncated. A missing x or y counts as 0, so a
        // call that gives only y also resets the horizontal position to 0.
        int x = (int) StyleManager.toPixels(params.getFloatOr("x", 0f));
        int y = (int) StyleManager.toPixels(params.getFloatOr("y", 0f));
        if (animated) {
            ScrollViewPropertyMapper.postScrollToXY(view, x, y);
        } else {
            view.jumpTo(x, y);
        }
    }

    private void scrollToX(PullRefreshScrollView view, JsonMap params){
        // Unlike scrollTo, x has no default and the other axis is always 0; animation reaches the
        // view only through setSmoothScrolling, since jumpTo is called in both cases.
        int x = (int) StyleManager.toPixels(params.getFloat("x"));
        boolean animated = params.getBooleanOr("animated", true);
        view.setSmoothScrolling(animated);
        view.jumpTo(x, 0);
    }

    private void scrollToY(PullRefreshScrollView view, JsonMap params){
        // Mirrors scrollToX for the vertical axis; the horizontal position is reset to 0.
        int y = (int) StyleManager.toPixels(params.getFloat("y"));
        boolean animated = params.getBooleanOr("animated", true);
        view.setSmoothScrolling(animated);
        view.jumpTo(0, y);
    }

    private void runScrollAction(PullRefreshScrollView view, boolean add) {
        // Adding or removing a listener only toggles a flag on the view's emitter, so each event
        // type can be switched on its own.
        getScrollHelper(view).setScrollEnabled(add);
    }

    private void runScrollToLower(PullRefreshScrollView view, boolean add) {
        getScrollHelper(view).setScrollToLowerEnabled(add);
    }

    private void runScrollToUpper(PullRefreshScrollView view, boolean add) {
        getScrollHelper(view).setScrollToUpperEnabled(add);
    }


    private void runRefresh(PullRefreshScrollView view, boolean add) {
        getRefresherHelper(view).setRefreshPending(add);
    }

    private void runRefreshRestore(PullRefreshScrollView view, boolean add) {
        getRefresherHelper(view).setRestorePending(add);
    }

    private ScrollEventEmitter getScrollHelper(PullRefreshScrollView view) {
        // The helper is created and attached on first use and then reused, so every scroll event
        // of a view shares one emitter.
        ScrollEventEmitter helper = view.getScrollListener();
        if (helper == null) {
            helper = new ScrollEventEmitter(this.getContext(), view);
            view.setScrollListener(helper);
        }
        return helper;
    }

    private RefresherHelper getRefresherHelper(PullRefreshScrollView view) {
        // Same lazy creation for refresh events, with one RefresherHelper per view.
        RefresherHelper helper = view.getRefreshHelper();
        if (helper == null) {
            helper = new RefresherHelper(this.getContext(), view);
            view.setRefreshHelper(helper);
        }
        return helper;
    }

    private int toDirectionFlag(String pos) {
        // Unknown positions fall back to FOCUS_DOWN, the same as lower.
        switch (pos) {
            case "upper": return View.FOCUS_UP;
            case "lower": return View.FOCUS_DOWN;
        }
        return View.FOCUS_DOWN;
    }

    @Override
    public com.dorrobex.module.ComponentResult getConverter(Object view) {
        return getPropertyMapper((PullRefreshScrollView) view);
    }

    @Override
    public View createView(JsonMap params) {
        return createScrollView(params);
    }

    @Override
    public Object invoke(View v, String method, JsonMap params, CallContext cxt) {
        return invokeViewMethod((PullRefreshScrollView) v, method, params, cxt);
    }

    @Override
    public void update(String tag, View v, String event, boolean add) {
        fireEvent(tag, (PullRefreshScrollView) v, event, add);
    }
}
