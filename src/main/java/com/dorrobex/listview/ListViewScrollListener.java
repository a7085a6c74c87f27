/*
 * Turns RecyclerView scroll callbacks into script events: each scroll after the first adds its
 * deltas to running pixel totals and, when enabled, emits a "scroll" event with offsets, deltas
 * and viewport size in dips. When scrolling comes to rest it emits "scrolltolower" if the last
 * item is visible, else "scrolltoupper" if the list cannot scroll further up, each behind its own
 * flag and a shared 200 ms throttle. All flags start false, so a setter must enable an event
 * before it fires.
 */
package com.dorrobex.listview;

import com.dorrobex.referer.AppContext;
import com.dorrobex.event.CustomEvent;
import com.dorrobex.script.ScriptObjectWrapper;
import com.dorrobex.a.style.StyleManager;
import android.support.v7.widget.RecyclerView;

public class ListViewScrollListener extends RecyclerView.OnScrollListener {
    private AppContext context;
    /**
     * May be null at construction; each enabling setter retries the lookup, and every emit checks
     * for null.
     */
    private ScriptObjectWrapper emitter;

    private final ListView listView;
    private final CustomEvent scrollEventData = new CustomEvent();

    private boolean topEnabled;
    private boolean bottomEnabled;
    private boolean scrollEventsEnabled;
    private RecyclerView.LayoutManager layoutManager;
    private int totalScrollX;
    private int totalScrollY;
    private long lastDispatchTime;
    /**
     * Because the first onScrolled call is skipped, its deltas never enter the totals.
     */
    private boolean skipFirstScroll = true;

    public ListViewScrollListener(AppContext context, ListView lv) {
        this.context = context;
        listView = lv;
        emitter = this.context.getViewRegistry().getLocationOf(listView);
        layoutManager = listView.getLayoutManager();
    }

    public final void setScrollEventsEnabled(boolean enabled) {
        scrollEventsEnabled = enabled;
        ensureEmitter();
    }

    public final void setBottomEnabled(boolean keep) {
        bottomEnabled = keep;
        ensureEmitter();
    }

    public final void setTopEnabled(boolean keep) {
        topEnabled = keep;
        ensureEmitter();
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (skipFirstScroll) {//跳过首次 onScrolled
            skipFirstScroll = false;
        } else {
            dispatchScroll(dx, dy);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int state) {
        // State 0 is RecyclerView.SCROLL_STATE_IDLE; the bottom check wins, and the top event is
        // considered only when the last item is not visible.
        if (state == 0) {
            if (isLastItemVisible()) {
                notifyBottomReached();
            } else if (!recyclerView.canScrollVertically(-1)) {
                notifyTopReached();
            }
        }
    }

    private final boolean isLastItemVisible() {
        int[] lastVisibles = listView.getScrollRanges();
        // With no items last is -1, which matches only a -1 entry in the visible index array.
        int last = layoutManager.getItemCount() - 1;
        for (int visible : lastVisibles) {
            if (visible == last) {
                return true;
            }
        }
        return false;
    }

    private void notifyBottomReached() {
        // The throttle is checked last, so disabled or unbound events do not reset its clock.
        if (bottomEnabled && emitter != null && isThrottleElapsed()) {
            emitter.invokeWithArgs("scrolltolower", null);
        }
    }

    private void notifyTopReached() {
        if (topEnabled && emitter != null && isThrottleElapsed()) {
            emitter.invokeWithArgs("scrolltoupper", null);
        }
    }

    private void ensureEmitter() {
        if (emitter == null) {
            emitter = this.context.getViewRegistry().getLocationOf(listView);
        }
    }

    public final void dispatchScroll(int dx, int dy) {
        // Totals grow even while scroll events are off, so getOffsetX and getOffsetY stay current.
        totalScrollX += dx;
        totalScrollY += dy;
        if (scrollEventsEnabled && emitter != null) {
            int offsetX = StyleManager.toDip(totalScrollX);
            int offsetY = StyleManager.toDip(totalScrollY);
            // One CustomEvent is refilled and passed on every scroll; x and scrollLeft, and y and
            // scrollTop, carry the same values.
            scrollEventData.putDetail("x", offsetX);
            scrollEventData.putDetail("y", offsetY);
            scrollEventData.putDetail("scrollLeft", offsetX);
            scrollEventData.putDetail("scrollTop", offsetY);
            scrollEventData.putDetail("deltaX", StyleManager.toDip(dx));
            scrollEventData.putDetail("deltaY", StyleManager.toDip(dy));

            int scrollHeight = listView.getViewportHeight();
            scrollHeight = StyleManager.toDip(scrollHeight);
            int scrollWidth = listView.getViewportWidth();
            scrollWidth = StyleManager.toDip(scrollWidth);
            scrollEventData.putDetail("scrollHeight", scrollHeight);
            scrollEventData.putDetail("scrollWidth", scrollWidth);
            emitter.invokeRaw("scroll", scrollEventData);
        }
    }

    public final void resetOffset() {
        totalScrollX = 0;
        totalScrollY = 0;
    }

    public final int getOffsetX() {
        return totalScrollX;
    }

    public final int getOffsetY() {
        return totalScrollY;
    }

    private boolean isThrottleElapsed() {
        long time = System.currentTimeMillis();
        // The timestamp updates even when the check fails, so checks at 0, 150 and 300 ms give
        // true, false, false, each measured from the previous check.
        boolean ret = (time - lastDispatchTime) > 200;
        lastDispatchTime = time;
        return ret;
    }
}
