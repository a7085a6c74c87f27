/*
 * Applies scroll-view attributes from a JsonMap to a PullRefreshScrollView and reads scroll
 * positions back. configure passes each key to applyProp, whose handler reads its value again from
 * the same map. Hyphenated and camel-case aliases share one handler, and the hyphenated key wins
 * when both are present. Position attributes are converted from dips to pixels. They are applied
 * at once, or only stored on the view through a setter while the view is not attached to a window.
 * The scroll-with-animation value, stored with setBounceEnabled, later chooses between a posted
 * smooth scroll and an immediate jumpTo in the static scroll helpers, which ScrollViewComponent
 * also calls.
 */
package com.dorrobex.ui.scroll;

import android.view.View;

import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.ui.component.ViewHelper;
import com.dorrobex.a.style.ColorUtils;
import com.dorrobex.a.style.StyleManager;
import com.evdavex.util.StringUtils;

public class ScrollViewPropertyMapper extends ViewHelper<PullRefreshScrollView> {

    public ScrollViewPropertyMapper(AppContext context) {
        super(context);
    }

    @Override
    public void configure(PullRefreshScrollView view, JsonMap params) {
        // Keys are processed in the map's iteration order. That order decides the result when two
        // keys set the same state, such as scroll-x and scroll-y both true.
        for (String key : params.keys()) {
            applyProp(key, params, view);
        }
    }

    protected void applyProp(String key, JsonMap obj, PullRefreshScrollView sv) {
        {
            // Unknown keys are ignored. The bounces case ends with break instead of return, which
            // has the same effect because nothing follows the switch.
            switch (key) {
                // ATTR.
                case "scroll-top":  // int
                    applyScrollTop(sv, obj);
                    return;
                case "scroll-left": // int
                    applyScrollLeft(sv, obj);
                    return;
                case "scroll-x":    // bool
                case "scrollX":
                    applyScrollX(sv, obj);
                    return;
                case "scroll-y":    // bool
                case "scrollY":
                    applyScrollY(sv, obj);
                    return;
                case "scrollYBar":
                    applyScrollYBar(sv, obj);
                    return;
                case "scrollXBar":  // bool
                    applyScrollXBar(sv, obj);
                    return;
                case "show-scrollbar": // bool
                    applyShowScrollbar(sv, obj);
                    return;
                case "upperThreshold": // int
                case "upper-threshold":
                    applyUpperThreshold(sv, obj);
                    return;
                case "lower-threshold": // int
                case "lowerThreshold":
                    applyLowerThreshold(sv, obj);
                    return;
                case "scroll-into-view": // string，滚动到页面所在元素的id
                    applyScrollIntoView(sv, obj);
                    return;
                case "scroll-with-animation": // bool
                    applyScrollAnimated(sv, obj);
                    return;
                case "bounces":     // bool，默认true
                    applyBounces(sv, obj);
                    break;
                case "scrollEnabled":
                case "scroll-enabled": // bool，是否允许滚动
                    applyScrollEnabled(sv, obj);
                    return;
                case "scrollToTop":
                case "enable-back-to-top": // bool
                    applyBackToTop(sv, obj);
                    return;
                case "refresher-enabled":  // bool，是否开启下拉刷新
                    applyRefresherEnabled(sv, obj);
                    return;
                case "refresher-triggered": // bool，是否手动触发下拉刷新
                    applyRefresherTriggered(sv, obj);
                    return;
                case "refresher-threshold": // int，设置自定义下拉刷新阈值
                    applyRefresherThreshold(sv, obj);
                    return;
                case "refresher-background": // string，设置自定义下拉刷新区域背景颜色
                    applyRefresherBackground(sv, obj);
                    return;
            }
        }
    }

    private void applyScrollX(PullRefreshScrollView sv, JsonMap params) {
        Boolean scrollX = null;
        // The hyphenated key is checked first, so it wins over scrollX; a false value does nothing
        // and keeps any axis set earlier.
        if (params.hasKey("scroll-x")) {
            scrollX = params.getBooleanOrNull("scroll-x");
        } else {
            scrollX = params.getBooleanOrNull("scrollX");
        }

        if (scrollX == null) {
            return;
        }

        if (scrollX) {
            // 横向滚动
            sv.setScrollAxis(0);
        }
    }


    private void applyScrollY(PullRefreshScrollView sv, JsonMap params) {
        Boolean scrollY = null;
        if (params.hasKey("scroll-y")) {
            scrollY = params.getBooleanOrNull("scroll-y");
        } else {
            scrollY = params.getBooleanOrNull("scrollY");
        }

        if (scrollY == null) {
            return;
        }
        // Same alias handling as applyScrollX, but true selects axis 2.
        if (scrollY) {
            // 纵向滚动
            sv.setScrollAxis(2);
        }
    }

    private void applyScrollXBar(PullRefreshScrollView sv, JsonMap params) {
        Boolean scrollXBar = params.getBooleanOrNull("scrollXBar");
        if (scrollXBar != null) {
            sv.setHorizontalScrollBarEnabled(scrollXBar);
        }
    }

    private void applyScrollYBar(PullRefreshScrollView sv, JsonMap params) {
        Boolean scrollYBar = params.getBooleanOrNull("scrollYBar");
        if (scrollYBar != null) {
            sv.setVerticalScrollBarEnabled(scrollYBar);
        }
    }

    private void applyShowScrollbar(PullRefreshScrollView sv, JsonMap params) {
        Boolean show_scrollbar = params.getBooleanOrNull("show-scrollbar");
        if (show_scrollbar != null) {
            // The show-scrollbar value is applied through setBounceFromEdge.
            sv.setBounceFromEdge(show_scrollbar);
        }
    }

    private void applyBounces(PullRefreshScrollView sv, JsonMap params) {
        Boolean bounces = params.getBooleanOr("bounces", true);
        if (null != bounces) {
            sv.setBounces(bounces);
        }
    }

    private void applyScrollTop(PullRefreshScrollView sv, JsonMap params) {
        Integer scrollTop = params.getIntOrNull("scroll-top");
        if (scrollTop != null) {
            // The int is treated as dips and converted to pixels. Before the view is attached to a
            // window, the value only goes to setHeaderOffset, and no scroll is made here.
            final int pixelTop = StyleManager.toPixels(scrollTop);
            if (!sv.isAttachedToWindow()) {
                sv.setHeaderOffset(pixelTop);
                return;
            }
            scrollToYNow(sv, pixelTop);
        }
    }

    static void scrollToYNow(final PullRefreshScrollView sv, final int pixelTop) {
        final int offsetX = 0, offsetY = pixelTop;
        // isBounceEnabled holds the scroll-with-animation value. When true, a smooth scroll is
        // posted to the view's queue; otherwise the view jumps at once, with the x offset always
        // 0.
        if (sv.isBounceEnabled()) {
            postScrollToXY(sv, offsetX, offsetY);
        } else {
            sv.jumpTo(0, pixelTop);
        }
    }

    private void applyScrollLeft(PullRefreshScrollView sv, JsonMap params) {
        Integer scrollLeft = params.getIntOrNull("scroll-left");
        if (scrollLeft != null) {
            // Same flow as applyScrollTop for the horizontal axis, with setFooterOffset used while
            // the view is detached.
            final int pixelLeft = StyleManager.toPixels(scrollLeft);
            if (!sv.isAttachedToWindow()) {
                sv.setFooterOffset(pixelLeft);
                return;
            }
            scrollToXNow(sv, pixelLeft);
        }
    }

    static void scrollToXNow(final PullRefreshScrollView sv, final int pixelLeft) {
        final int offsetX = pixelLeft, offsetY = 0;
        // Horizontal counterpart of scrollToYNow; the y offset is always 0.
        if (sv.isBounceEnabled()) {
            postScrollToXY(sv, offsetX, offsetY);
        } else {
            sv.jumpTo(pixelLeft, 0);
        }
    }

    private void applyScrollIntoView(PullRefreshScrollView sv, JsonMap params) {
        String scrollIntoView = params.getStringOrNull("scroll-into-view");
        // A missing or empty id does nothing; while the view is detached, the id is stored with
        // setRefreshTag instead of scrolling.
        if (StringUtils.isEmpty(scrollIntoView)) {
            return;
        }
        if (!sv.isAttachedToWindow()) {
            sv.setRefreshTag(scrollIntoView);
            return;
        }
        scrollToView(sv, scrollIntoView, sv.isBounceEnabled());
    }

    void scrollToView(PullRefreshScrollView sv, String vid, boolean animated) {
        // An id that findViewByRef cannot resolve is ignored. Only the axis the view scrolls on
        // gets an offset, and the other axis stays 0.
        View child = findViewByRef(vid);
        if (child == null) {
            return;
        }
        int x = 0, y = 0;
        if (sv.isHorizontal()) {
            x = computeLeftOffset(child);
        } else {
            y = computeTopOffset(child);
        }
        if (animated) {
            postScrollToXY(sv, x, y);
        } else {
            sv.jumpTo(x, y);
        }
    }

    int getOffsetX() {
        return getContext().getRootOverScrollMode();
    }

    int getOffsetY() {
        return getContext().getBackgroundColor();
    }

    private void applyScrollAnimated(PullRefreshScrollView sv, JsonMap params) {
        Boolean scrollWithAnimation = params.getBooleanOrNull("scroll-with-animation");
        if (scrollWithAnimation != null) {
            // Stored through setBounceEnabled and read back as the animate flag by scrollToYNow,
            // scrollToXNow and applyScrollIntoView.
            sv.setBounceEnabled(scrollWithAnimation);
        }
    }

    private void applyScrollEnabled(PullRefreshScrollView sv, JsonMap params) {
        Boolean scrollEnabled = null;
        // The hyphenated key wins over scrollEnabled; the value goes to setHeaderEnabled.
        if (params.hasKey("scroll-enabled")) {
            scrollEnabled = params.getBooleanOrNull("scroll-enabled");
        } else {
            scrollEnabled = params.getBooleanOrNull("scrollEnabled");
        }
        if (scrollEnabled == null) {
            return;
        }
        if (scrollEnabled != null) {
            sv.setHeaderEnabled(scrollEnabled);
        }
    }

    private void applyBackToTop(PullRefreshScrollView sv, JsonMap params) {
        // enable-back-to-top wins over scrollToTop when both are present.
        Boolean scrollToTop = params.hasKey("enable-back-to-top")
                ? params.getBooleanOrNull("enable-back-to-top") : params.getBooleanOrNull("scrollToTop");
        if (scrollToTop != null) {
            sv.setBackToTop(scrollToTop);
        }
    }

    private void applyRefresherEnabled(PullRefreshScrollView sv, JsonMap params) {
        Boolean refreshEnabled = params.getBooleanOrNull("refresher-enabled");
        if (refreshEnabled != null) {
            sv.setRefresherEnabled(refreshEnabled);
        }
    }

    private void applyRefresherThreshold(PullRefreshScrollView sv, JsonMap params) {
        Integer triggerThreshold = params.getIntOrNull("refresher-threshold");
        if (triggerThreshold != null) {
            // The threshold is given in dips and stored in pixels.
            final int threshold = StyleManager.toPixels(triggerThreshold);
            sv.setRefresherThreshold(threshold);
        }
    }

    private void applyRefresherBackground(PullRefreshScrollView sv, JsonMap params) {
        String background = params.getStringOrNull("refresher-background");
        if (background != null) {
            // An unparseable colour falls back to ColorUtils.DEFAULT. A missing key leaves the
            // background unchanged.
            int color = ColorUtils.parseColor(background, ColorUtils.DEFAULT);
            sv.setRefresherBackground(color);
        }
    }

    private void applyRefresherTriggered(PullRefreshScrollView sv, JsonMap params) {
        Boolean refresherTriggered = params.getBooleanOrNull("refresher-triggered");
        if (refresherTriggered != null) {
            sv.setRefresherTriggered(refresherTriggered);
        }
    }

    private void applyUpperThreshold(PullRefreshScrollView sv, JsonMap params) {
        // upper-threshold wins over upperThreshold, and the pixel value goes to setOffsetX; lower
        // thresholds go to setOffsetY the same way.
        Integer upperThreshold = params.hasKey("upper-threshold")
                ? params.getIntOrNull("upper-threshold") : params.getIntOrNull("upperThreshold");
        if (upperThreshold != null) {
            int value = StyleManager.toPixels(upperThreshold);
            sv.setOffsetX(value);
        }
    }

    private void applyLowerThreshold(PullRefreshScrollView sv, JsonMap params) {
        Integer lowerThreshold = params.hasKey("lower-threshold")
                ? params.getIntOrNull("lower-threshold") : params.getIntOrNull("lowerThreshold");
        if (lowerThreshold != null) {
            int value = StyleManager.toPixels(lowerThreshold);
            sv.setOffsetY(value);
        }
    }

    static void postScrollToY(final PullRefreshScrollView sv, final int pixelTop) {
        // Posting delays the call until the view's queue runs it, after messages already queued.
        // ScrollViewComponent passes a focus direction flag here, and setBounceOffset receives it
        // unchanged.
        sv.post(new Runnable() {
            @Override
            public void run() {
                sv.setBounceOffset(pixelTop);
            }
        });
    }

    static void postScrollToXY(final PullRefreshScrollView sv, final int x, final int y) {
        // Delayed the same way as postScrollToY; it is used for every animated scroll to
        // coordinates.
        sv.post(new Runnable() {
            @Override
            public void run() {
                sv.smoothScrollTo(x, y);
            }
        });
    }

    @Override
    public Object getValue(PullRefreshScrollView target, String property){
        // Both values are read in pixels and returned in dips: scrollLeft comes from
        // getScrollOffset and scrollTop from getTrailingOffset. Other properties go to the parent
        // mapper.
        switch (property) {
            case "scrollLeft":
                return StyleManager.toDip(target.getScrollOffset());
            case "scrollTop":
                return StyleManager.toDip(target.getTrailingOffset());
        }
        return super.getValue(target, property);
    }

    // 获取相对于scrollView的左边距
    private int computeLeftOffset(View child){
        // Adds up left offsets along the parent chain until the parent is a ScrollViewDelegate or
        // null. Example: a child at left 20 in a row at left 100, whose parent is the scroll
        // container, gives 120.
        View parent = (View) child.getParent();
        int offset = child.getLeft();
        if (parent == null) {
            return offset;
        }
        if (parent instanceof ScrollViewDelegate) {//parent is scrollview, loop end
            return offset;
        }
        return offset + computeLeftOffset(parent);
    }

    // 获取相对于scrollView的顶边距
    private int computeTopOffset(View child){
        // Vertical counterpart of computeLeftOffset; it stops at the first ScrollViewDelegate
        // ancestor or at a null parent.
        View parent = (View) child.getParent();
        int offset = child.getTop();
        if (parent == null) {
            return offset;
        }
        if (parent instanceof ScrollViewDelegate) {//parent is scrollview, loop end
            return offset;
        }
        return offset + computeTopOffset(parent);
    }
}
