/*
 * Applies script attributes to a list view and reads its scroll state back. configure walks every
 * key in the attribute map and hands it to applyAttribute, whose switch maps each known name,
 * including camelCase aliases, to one apply method. Each apply method reads its own value from the
 * map and does nothing when that value is null. Several lengths given in dips are converted to
 * pixels before they reach the view, and getValue converts pixel offsets back to dips.
 */
package com.dorrobex.listview;

import android.view.View;

import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.ui.component.ViewHelper;
import com.dorrobex.a.style.ColorUtils;
import com.dorrobex.a.style.StyleManager;
import com.evdavex.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ListViewAttributeHandler extends ViewHelper<ListView> {

    public ListViewAttributeHandler(AppContext context) {
        super(context);
    }

    @Override
    public void configure(ListView view, JsonMap attrs) {
        // When a map holds both spellings of one attribute, such as "scroll-x" and "scrollX", the
        // same apply method runs twice, and both runs read the hyphenated key.
        for (String key : attrs.keys()) {
            applyAttribute(key, attrs, view);
        }
    }

    /**
     * Names outside this switch fall through with no effect, so unknown or misspelled attributes
     * are dropped without notice.
     */
    protected void applyAttribute(String name, JsonMap attrs, ListView view) {
        switch (name) {
            case "scroll-x":
            case "scrollX":
                applyScrollX(view, attrs);
                break;
            case "scroll-y":
            case "scrollY":
                applyScrollY(view, attrs);
                break;
            case "show-scrollbar":
                applyShowScrollbar(view, attrs);
                break;
            case "bounces":
                applyBounces(view, attrs);
                break;
            case "scroll-top":
                applyScrollTop(view, attrs);
                break;
            case "scroll-left":
                applyScrollLeft(view, attrs);
                break;
            case "scroll-into-view":
                applyScrollIntoView(view, attrs);
                break;
            case "scroll-with-animation":
                applyScrollWithAnimation(view, attrs);
                break;
            case "scroll-enabled":
            case "scrollEnabled":
                applyScrollEnabled(view, attrs);
                break;
            case "enable-back-to-top":
            case "scrollToTop":
                applyEnableBackToTop(view, attrs);
                break;
            case "refresher-enabled":
                applyRefresherEnabled(view, attrs);
                break;
            case "refresher-threshold":
                applyRefresherThreshold(view, attrs);
                break;
            case "refresher-background":
                applyRefresherBackground(view, attrs);
                break;
            case "refresher-triggered":
                applyRefresherTriggered(view, attrs);
                break;
            case "lower-threshold":
            case "lowerThreshold":
                applyLowerThreshold(view, attrs);
                break;
            case "upper-threshold":
            case "upperThreshold":
                applyUpperThreshold(view, attrs);
                break;
            case "cell-type-key":
            case "cellTypeKey":
                applyCellTypeKey(view, attrs);
                break;
        }
    }

    /**
     * Offsets come back in dips and visible indexes as lists of integers; any other key is
     * answered by the base helper.
     */
    @Override
    public Object getValue(ListView view, String key) {
        switch (key) {
            case "scrollLeft":
                return StyleManager.toDip(view.getOffsetX());
            case "scrollTop":
                return StyleManager.toDip(view.getOffsetY());
            case "firstVisibleIndex":
                return getFirstVisibleIndexes(view);
            case "lastVisibleIndex":
                return getLastVisibleIndexes(view);
        }
        return super.getValue(view, key);
    }

    private void applyScrollX(ListView view, JsonMap attrs) {
        Boolean scrollX;
        // The hyphenated key wins whenever it is present, even if its value is null; only without
        // it is the camelCase key read.
        if (attrs.hasKey("scroll-x")) {
            scrollX = attrs.getBoolean("scroll-x");
        } else {
            scrollX = attrs.getBoolean("scrollX");
        }
        if (scrollX == null) {
            return;
        }
        // Only true changes the view, setting scroll axis 0; false leaves the current axis as it
        // is.
        if (scrollX) {
            view.setScrollAxis(0);
        }
    }

    private void applyScrollY(ListView view, JsonMap attrs) {
        Boolean scrollY;
        if (attrs.hasKey("scroll-y")) {
            scrollY = attrs.getBoolean("scroll-y");
        } else {
            scrollY = attrs.getBoolean("scrollY");
        }
        if (scrollY == null) {
            return;
        }
        // As with scroll-x, only true acts, here setting scroll axis 2, so when both scroll-x and
        // scroll-y are true, whichever is applied later decides the axis.
        if (scrollY) {
            view.setScrollAxis(2);
        }
    }

    private void applyShowScrollbar(ListView view, JsonMap attrs) {
        // show-scrollbar has no alias; a missing or null value keeps the current scrollbar state.
        Boolean showScrollbar = attrs.getBoolean("show-scrollbar");
        if (showScrollbar == null) {
            return;
        }
        view.setScrollBarVisible(showScrollbar);
    }

    private void applyBounces(ListView view, JsonMap attrs) {
        Boolean bounces = attrs.getBoolean("bounces");
        if (bounces != null) {
            view.setBounces(bounces);
        }
    }

    private void applyScrollTop(ListView view, JsonMap attrs) {
        Integer scrollTop = attrs.getInteger("scroll-top");
        if (scrollTop != null) {
            // Example: scroll-top 100 becomes StyleManager.toPixels(100) pixels, the x offset is
            // 0, and the animate argument is whatever scroll-with-animation last stored.
            scrollTop = StyleManager.toPixels(scrollTop);
            view.scrollToOffset(0, scrollTop, view.isLoadMoreEnabled());
        }
    }

    private void applyScrollLeft(ListView view, JsonMap attrs) {
        Integer scrollLeft = attrs.getInteger("scroll-left");
        if (scrollLeft != null) {
            // Scrolls horizontally to the converted offset with a y offset of 0, animated by the
            // same stored flag.
            scrollLeft = StyleManager.toPixels(scrollLeft);
            view.scrollToOffset(scrollLeft, 0, view.isLoadMoreEnabled());
        }
    }

    private void applyScrollIntoView(ListView view, JsonMap attrs) {
        String id = attrs.getString("scroll-into-view");
        // Null and empty ids are ignored.
        if (!StringUtils.isEmpty(id)) {
            scrollIntoView(view, id);
        }
    }

    private void applyScrollWithAnimation(ListView view, JsonMap attrs) {
        Boolean animated = attrs.getBoolean("scroll-with-animation");
        if (animated != null) {
            // The flag stored here is the one isLoadMoreEnabled returns, which scroll-top,
            // scroll-left and scroll-into-view pass as their animate argument.
            view.setLoadMoreEnabled(animated);
        }
    }

    private void applyScrollEnabled(ListView view, JsonMap attrs) {
        Boolean scrollEnabled;
        if (attrs.hasKey("scroll-enabled")) {
            scrollEnabled = attrs.getBoolean("scroll-enabled");
        } else {
            scrollEnabled = attrs.getBoolean("scrollEnabled");
        }
        // A null value leaves scrolling unchanged.
        if (scrollEnabled == null) {
            return;
        }
        if (scrollEnabled != null) {
            view.setScrollEnabled(scrollEnabled);
        }
    }

    private void applyEnableBackToTop(ListView view, JsonMap attrs) {
        Boolean scrollToTop;
        if (attrs.hasKey("enable-back-to-top")) {
            scrollToTop = attrs.getBoolean("enable-back-to-top");
        } else {
            scrollToTop = attrs.getBoolean("scrollToTop");
        }
        // Either spelling feeds the same back-to-top setting on the view.
        if (scrollToTop != null) {
            view.setBackToTop(scrollToTop);
        }
    }

    private void applyRefresherEnabled(ListView view, JsonMap attrs) {
        Boolean refresherEnabled = attrs.getBoolean("refresher-enabled");
        if (refresherEnabled != null) {
            view.setRefresherEnabled(refresherEnabled);
        }
    }

    private void applyRefresherThreshold(ListView view, JsonMap attrs) {
        Integer refresherThreshold = attrs.getInteger("refresher-threshold");
        if (refresherThreshold != null) {
            // Unlike the lower and upper thresholds, this value is converted from dips to pixels
            // before it is set.
            refresherThreshold = StyleManager.toPixels(refresherThreshold);
            view.setRefresherThreshold(refresherThreshold);
        }
    }

    /**
     * Any non-null string is parsed, with ColorUtils.defaultColor passed as the fallback.
     */
    private void applyRefresherBackground(ListView view, JsonMap attrs) {
        String refresherBackground = attrs.getString("refresher-background");
        if (refresherBackground != null) {
            view.setRefresherBackground(ColorUtils.parse(refresherBackground, ColorUtils.defaultColor));
        }
    }

    private void applyRefresherTriggered(ListView view, JsonMap attrs) {
        Boolean refresherTriggered = attrs.getBoolean("refresher-triggered");
        // The value is forwarded as given; true and false both reach the view.
        if (refresherTriggered != null) {
            view.setRefresherTriggered(refresherTriggered);
        }
    }

    private void applyLowerThreshold(ListView view, JsonMap attrs) {
        Integer lowerThreshold;
        if (attrs.hasKey("lower-threshold")) {
            lowerThreshold = attrs.getInteger("lower-threshold");
        } else {
            lowerThreshold = attrs.getInteger("lowerThreshold");
        }
        // The value is passed on as given, with no dip-to-pixel conversion.
        if (lowerThreshold != null) {
            view.setLowerThreshold(lowerThreshold);
        }
    }

    private void applyUpperThreshold(ListView view, JsonMap attrs) {
        Integer upperThreshold;
        if (attrs.hasKey("upper-threshold")) {
            upperThreshold = attrs.getInteger("upper-threshold");
        } else {
            upperThreshold = attrs.getInteger("upperThreshold");
        }
        // Also passed on unconverted, like lower-threshold.
        if (upperThreshold != null) {
            view.setUpperThreshold(upperThreshold);
        }
    }

    private void applyCellTypeKey(ListView view, JsonMap attrs) {
        String cellTypeKey;
        if (attrs.hasKey("cell-type-key")) {
            cellTypeKey = attrs.getString("cell-type-key");
        } else {
            cellTypeKey = attrs.getString("cellTypeKey");
        }
        // The key is stored through setListId; an empty string is still passed on, and only null
        // is skipped.
        if (cellTypeKey != null) {
            view.setListId(cellTypeKey);
        }
    }

    /**
     * The view the id names, when it is a row in sight.
     */
    private void scrollIntoView(ListView view, String id) {
        View child = findViewByRef(id);
        // A missing view gives -1, so nothing scrolls; a found view scrolls only when its adapter
        // position is 0 or more.
        int position = child != null ? view.getRecyclerView().getChildAdapterPosition(child) : -1;
        if (position >= 0) {
            view.scrollToPosition(position, view.isLoadMoreEnabled());
        }
    }

    private Object getFirstVisibleIndexes(ListView view) {
        // Reads view.getScrollOffsets and returns its entries, in order, as a list.
        int[] first = view.getScrollOffsets();
        return toList(first);
    }

    private Object getLastVisibleIndexes(ListView view) {
        // getScrollRanges is also what ListViewScrollListener scans to decide that the last item
        // is visible.
        int[] last = view.getScrollRanges();
        return toList(last);
    }

    /** The indexes as a list of numbers (Arrays.asList of an int[] holds the array itself). */
    private static List<Integer> toList(int[] indexes) {
        List<Integer> list = new ArrayList<Integer>();
        // An empty array gives an empty list.
        for (int index : indexes) {
            list.add(index);
        }
        return list;
    }

}
