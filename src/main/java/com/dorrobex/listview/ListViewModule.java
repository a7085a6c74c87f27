/*
 * Registers the "list-view" component: createView builds a new ListView without reading the
 * attributes, getConverter hands attribute work to one shared ListViewAttributeHandler, and invoke
 * dispatches script calls such as load, insert, delete, update, reveal and scrollTo to the list.
 * update switches script event listening on and off, creating the scroll listener or refresher
 * helper on first use and attaching it to the view so later calls reuse it. Item taps get a fresh
 * ItemEventDispatcher each time they are enabled.
 */
package com.dorrobex.listview;

import android.view.Gravity;
import android.view.View;

import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.module.ComponentResult;
import com.dorrobex.ui.component.ViewBridgeComponent;
import com.dorrobex.ui.component.ViewFactory;
import com.dorrobex.ui.scroll.RefresherHelper;
import com.dorrobex.script.CallContext;
import com.dorrobex.a.style.StyleManager;
import com.evdavex.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ListViewModule extends ViewBridgeComponent {
    /**
     * One handler instance serves every list view this module creates; getAttributeHandler ignores
     * its argument.
     */
    private final ListViewAttributeHandler attributeHandler;
    /**
     * These names are given to ViewFactory.buildProxyScript for the script-side object, and each
     * one matches a case in invoke.
     */
    private static String[] METHOD_NAMES = {"load", "insert", "delete", "reveal", "update", "scrollTo"};

    public ListViewModule(AppContext context) {
        super(context);
        attributeHandler = new ListViewAttributeHandler(context);
    }

    @Override
    public String getType() {
        return "list-view";
    }

    @Override
    public View createView(JsonMap attrs) {
        return createListView(attrs);
    }

    @Override
    public Object invoke(View view, String name, JsonMap attrs, CallContext context) {
        return invoke((ListView) view, name, attrs, context);
    }

    @Override
    public void update(String realEvent, View view, String name, boolean keep) {
        update(realEvent, (ListView) view, name, keep);
    }

    @Override
    public ComponentResult getConverter(Object view) {
        return getAttributeHandler((ListView) view);
    }

    public ListViewAttributeHandler getAttributeHandler(ListView view) {
        return attributeHandler;
    }

    public ListView createListView(JsonMap attrs) {
        // The attribute map is not read here; attributes reach the view through the handler.
        return new ListView(getContext());
    }

    public void update(String realEvent, ListView view, String name, boolean keep) {
        // keep turns the named event on or off; names not listed here go to the base component's
        // update.
        switch (name) {
            case "scroll":
                setScrollEventEnabled(view, keep);
                break;
            case "scrolltolower":
                setScrollToLowerEnabled(view, keep);
                break;
            case "scrolltoupper":
                setScrollToUpperEnabled(view, keep);
                break;
            case "refresherrefresh":
                setRefresherRefreshEnabled(view, keep);
                break;
            case "refresherrestore":
                setRefresherRestoreEnabled(view, keep);
                break;
            case "itemclick":
                setItemClickEnabled(view, keep);
                break;
            default:
                super.update(realEvent, view, name, keep);
                break;
        }

    }

    public Object invoke(ListView view, String name, JsonMap attrs, CallContext context) {
        // Unknown method names do nothing, and every call returns null.
        switch (name) {
            case "load":
                loadData(view, attrs);
                break;
            case "insert":
                insertData(view, attrs);
                break;
            case "delete":
                deleteData(view, attrs);
                break;
            case "update":
                updateData(view, attrs);
                break;
            case "reveal":
                revealItem(view, attrs);
                break;
            case "scrollTo":
                scrollToPosition(view, attrs);
                break;
        }
        return null;
    }

    @Override
    public final Object getBridgeObject() {
        return ViewFactory.buildProxyScript(METHOD_NAMES);
    }


    private void loadData(ListView view, JsonMap attrs) {
        // A missing data list leaves the items untouched; a present one is handed to setItems.
        List<Object> data = attrs.getList("data", (Class) null);
        if (data != null) {
            view.setItems(data);
        }
    }

    private void insertData(ListView view, JsonMap attrs) {
        // With no index, Integer.MIN_VALUE is passed to insertItems as the index.
        Integer index = attrs.getIntOr("index", Integer.MIN_VALUE);
        List<Object> data = attrs.getList("data", (Class) null);
        if (data != null) {
            view.insertItems(index, data);
        }
    }

    private void deleteData(ListView view, JsonMap attrs) {
        // An explicit indexs list takes priority; index and count are read only when it is absent.
        List<Integer> indexs = attrs.getList("indexs", Integer.class);
        if (indexs != null) {
            view.removeItems(indexs);
            return;
        }

        Integer index = attrs.getInteger("index");
        Integer count = attrs.getInteger("count");
        if (index == null) {
            return;
        }
        List<Integer> indexes = new ArrayList<Integer>();
        // Count defaults to 1, so index 3 with count 2 removes [3, 4], index 3 alone removes [3],
        // and a count of 0 or less passes an empty list.
        for (int i = 0; i < (count != null ? count : 1); i++) {
            indexes.add(index + i);
        }
        view.removeItems(indexes);
    }

    private void updateData(ListView view, JsonMap attrs) {
        Integer index = attrs.getInteger("index");
        Object item = attrs.getAny("item");
        // With both index and item, that single item is replaced; with only an index, count rows
        // starting there (default 1) are refreshed.
        if (index != null && item != null) {
            view.updateItem(index, item);
            return;
        }
        int count = attrs.getIntOr("count", 1);
        if (index == null) {
            return;
        }
        view.refreshItems(index, count);
    }

    private void revealItem(ListView view, JsonMap attrs) {
        Integer index = attrs.getInteger("index");
        int alignment = 0;
        int offset = Integer.MIN_VALUE;
        // The data index is shifted by the header count to get the cell position, and alignment 0
        // and offset Integer.MIN_VALUE are passed with animation on; index must be present, since
        // it is unboxed here.
        view.scrollToCellAligned(view.getCellAdapter().getHeaderCount() + index, alignment, offset, true);
    }

    private void scrollToPosition(ListView view, JsonMap attrs) {
        String position = attrs.getString("position");
        // Animation defaults to on when "animated" is absent.
        boolean animate = attrs.getBooleanOr("animated", true);
        if (!StringUtils.isEmpty(position)) {
            // position takes priority over index and x/y; a non-empty value other than "upper" or
            // "lower" returns without scrolling.
            switch (position) {
                case "upper":
                    view.scrollToFirst(animate);
                    break;
                case "lower":
                    view.scrollToLast(animate);
                    break;
            }
            return;
        }

        Integer index = attrs.getInteger("index");
        if (index != null) {
            String behavior = attrs.getString("behavior");
            // behavior maps to a Gravity value for top, center or bottom; anything else, or no
            // behavior, gives NO_GRAVITY.
            int gravity = getGravity(behavior);
            view.scrollToCell(index, gravity, animate);
        } else {
            float offsetX = attrs.getFloatOr("x", 0.0f);
            float offsetY = attrs.getFloatOr("y", 0.0f);
            // x and y are dips defaulting to 0; after conversion the casts drop any fraction, so
            // 10.7 pixels scrolls to 10.
            offsetX = StyleManager.toPixels(offsetX);
            offsetY = StyleManager.toPixels(offsetY);
            view.scrollToOffset((int) offsetX, (int) offsetY, animate);
        }
    }

    private void setItemClickEnabled(ListView view, boolean enabled) {
        if (enabled) {
            // Each enable attaches a new dispatcher, replacing any earlier one; disabling clears
            // the listener.
            ItemEventDispatcher dispatcher = new ItemEventDispatcher(getContext(), view);
            view.setItemEventListener(dispatcher);
        } else {
            view.setItemEventListener((ItemEventListener) null);
        }
    }

    private void setScrollEventEnabled(ListView view, boolean keep) {
        ListViewScrollListener scrollListener = getScrollListener(view);
        // All three scroll events share one listener, each with its own enable flag.
        scrollListener.setScrollEventsEnabled(keep);
    }

    private void setScrollToLowerEnabled(ListView view, boolean keep) {
        ListViewScrollListener scrollListener = getScrollListener(view);
        scrollListener.setBottomEnabled(keep);
    }

    private void setScrollToUpperEnabled(ListView view, boolean keep) {
        ListViewScrollListener scrollListener = getScrollListener(view);
        scrollListener.setTopEnabled(keep);
    }

    private void setRefresherRefreshEnabled(ListView view, boolean keep) {
        RefresherHelper refresher = getRefresher(view);
        // refresherrefresh and refresherrestore set separate flags on one shared RefresherHelper.
        refresher.setRefreshPending(keep);
    }

    private void setRefresherRestoreEnabled(ListView view, boolean keep) {
        RefresherHelper refresher = getRefresher(view);
        refresher.setRestorePending(keep);
    }

    private ListViewScrollListener getScrollListener(ListView view) {
        ListViewScrollListener scrollListener = view.getScrollListener();
        // Created and attached on first need, so the listener and its running offsets persist
        // across later toggles.
        if (scrollListener == null) {
            scrollListener = new ListViewScrollListener(getContext(), view);
            view.setScrollListener(scrollListener);
        }
        return scrollListener;
    }

    private RefresherHelper getRefresher(ListView view) {
        RefresherHelper refresher = view.getRefreshListener();
        if (refresher == null) {
            refresher = new RefresherHelper(getContext(), view);
            view.setRefreshListener(refresher);
        }
        return refresher;
    }

    private int getGravity(String behavior) {
        if (behavior == null) {
            return Gravity.NO_GRAVITY;
        }
        switch (behavior) {
            case "default":
                return Gravity.NO_GRAVITY;
            case "top":
                return Gravity.TOP;
            case "center":
                return Gravity.CENTER;
            case "bottom":
                return Gravity.BOTTOM;
        }
        return Gravity.NO_GRAVITY;
    }
}
