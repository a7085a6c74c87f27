/*
 * A RecyclerView whose scrolling can be switched off while its cells still get touches; it can
 * also jump to a pixel offset from the list's start.
 */
package com.dorrobex.listview;

import android.content.Context;
import android.view.MotionEvent;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * The list view's recycler; scroll-enabled false leaves touches to the cells.
 */
class ListRecyclerView extends RecyclerView {
    private boolean scrollEnabled = true;

    ListRecyclerView(Context context) {
        super(context);
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    /** Scrolls to the offset along the list's axis from the start. */
    public void setScrollOffset(int offset) {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(0, -offset);
            return;
        }
        scrollToPosition(0);
        // Other layout managers scroll both axes by the offset; RecyclerView skips any axis its
        // layout manager cannot scroll.
        scrollBy(offset, offset);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When disabled, super is never called, so the recycler neither intercepts nor consumes
        // the event.
        return scrollEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return scrollEnabled && super.onTouchEvent(event);
    }
}
