/*
 * Decides the order in which a ViewGroup draws its children, ranked by z-index. sortChildren
 * snapshots the children, records each one's current index in its BaseLayout.LayoutParams, and
 * sorts the snapshot by ascending z-index. getChildIndex then maps a drawing position to that
 * recorded index. Until ordering is enabled or activeCount is positive, neither call does anything
 * special and drawing follows plain child order.
 */
package com.dorrobex.ui.container;

import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.ui.component.widget.layout.BaseLayout;
import com.dorrobex.layout.flex.FlexStyleable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class ChildOrderer {
    private final ViewGroup parent;
    /**
     * Snapshot from the last sort; it stays null until the first sort that runs while ordering is
     * needed.
     */
    private List<View> sortedChildren;

    private boolean orderingEnabled;
    private int activeCount = 0;

    private static final ZIndexComparator zComparator = new ZIndexComparator();

    ChildOrderer(ViewGroup parent) {
        this.parent = parent;
    }

    final void setOrderingEnabled(boolean enabled) {
        this.orderingEnabled = enabled;
    }

    final void sortChildren() {
        collectAndSort();
    }

    /**
     * Example: children at indices 0, 1, 2 with z-index 2, 0, 1 sort to [1, 2, 0], so positions 0,
     * 1, 2 return 1, 2, 0 and child 0 is drawn last, on top.
     */
    final int getChildIndex(int childCount, int drawingPosition) {
        if (!isOrderingNeeded()) {
            return drawingPosition;
        }
        return this.resolveIndex(childCount, drawingPosition);
    }

    final boolean isOrderingNeeded() {
        if (!this.orderingEnabled && this.activeCount <= 0) {
            return false;
        }
        return true;
    }

    private int resolveIndex(int childCount, int drawingPosition) {
        // Positions beyond the snapshot or the current child count, as after children are added or
        // removed since the last sort, fall back to identity order.
        if (sortedChildren == null ||
                drawingPosition >= sortedChildren.size() ||
                drawingPosition >= childCount) {
            return drawingPosition;
        }

        View child = sortedChildren.get(drawingPosition);
        BaseLayout.LayoutParams l = (BaseLayout.LayoutParams) child.getLayoutParams();
        return l.index;
    }

    private void collectAndSort() {
        if (!isOrderingNeeded()) {
            return;
        }
        if (sortedChildren == null) {
            sortedChildren = new ArrayList<>();
        } else {
            sortedChildren.clear();
        }
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            BaseLayout.LayoutParams l = (BaseLayout.LayoutParams) child.getLayoutParams();
            // The index is stored now because after sorting, a child's list position no longer
            // matches its place in the parent.
            l.index = i;
            sortedChildren.add(child);
        }
        // Collections.sort is stable, so children with equal z-index keep their add order.
        Collections.sort(sortedChildren, zComparator);
    }

    private static class ZIndexComparator implements Comparator<View> {
        @Override
        public int compare(View v1, View v2) {
            return compareZIndex(v1, v2);
        }

        /**
         * Every child needs a flex style here; a null style would throw a NullPointerException on
         * getZIndex.
         */
        public int compareZIndex(View v1, View v2) {
            FlexStyleable style1 = ContainerLayout.getFlexStyle(v1);
            FlexStyleable style2 = ContainerLayout.getFlexStyle(v2);
            return style1.getZIndex() - style2.getZIndex();
        }
    }
}
