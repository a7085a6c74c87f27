package com.dorrobex.support.view.recycler;

import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays the items out in rows of spanCount spans (columns of a vertical list, rows of a horizontal
 * one); an item whose SpanLayoutParams say fullSpan takes a row of its own. A row is as tall as its
 * tallest item. Only the rows in sight hold views.
 */
public class StaggeredLayout extends RecyclingView.LayoutController {
    private final int spanCount;
    private final boolean horizontal;
    /** The first position of the row at the start of the view, and that row's start in pixels. */
    private int anchorPosition;
    private int anchorOffset;
    private int anchorRow;
    private List<Integer> rows = new ArrayList<Integer>();
    /** Row sizes met so far, by the row's first position; forgotten when the data changes. */
    private final SparseIntArray rowSizes = new SparseIntArray();
    private final SparseBooleanArray fullSpanTypes = new SparseBooleanArray();
    private final SparseArray<View> passViews = new SparseArray<View>();
    private boolean spansLearned;
    private boolean reachedEnd;
    private int contentEnd;
    private int firstVisible = -1;
    private int lastVisible = -1;

    public StaggeredLayout(int spanCount, boolean horizontal) {
        this.spanCount = Math.max(1, spanCount);
        this.horizontal = horizontal;
    }

    @Override
    public boolean isHorizontal() {
        return horizontal;
    }

    public int findFirstVisibleItemPosition() {
        return firstVisible;
    }

    public int findLastVisibleItemPosition() {
        return lastVisible;
    }

    /** A position past the end goes to the last item; an offset of Integer.MIN_VALUE means none. */
    @Override
    public void scrollToPositionWithOffset(int position, int offset) {
        anchorPosition = Math.max(0, Math.min(position, getItemCount() - 1));
        anchorOffset = offset == Integer.MIN_VALUE ? 0 : offset;
        if (view != null && view.getWidth() > 0) {
            clampAndFill();
        }
    }

    @Override
    protected void layoutChildren() {
        rowSizes.clear();
        clampAndFill();
    }

    @Override
    protected int scrollBy(int delta) {
        if (getItemCount() == 0 || delta == 0) {
            return 0;
        }
        anchorOffset -= delta;
        return delta - clampAndFill();
    }

    @Override
    protected boolean canScroll(int direction) {
        if (direction < 0) {
            return anchorRow > 0 || anchorOffset < 0;
        }
        return !reachedEnd || contentEnd > extent();
    }

    @Override
    protected int computeRange() {
        int known = 0;
        int sum = 0;
        for (int i = 0; i < rowSizes.size(); i++) {
            sum += rowSizes.valueAt(i);
            known++;
        }
        return known == 0 ? 0 : sum / known * rows.size();
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams params) {
        return params instanceof SpanLayoutParams;
    }

    @Override
    protected RecyclingView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams params) {
        return params == null ? new SpanLayoutParams(SpanLayoutParams.MATCH_PARENT, SpanLayoutParams.WRAP_CONTENT) : new SpanLayoutParams(params);
    }

    /**
     * Fills the view, then keeps the content within its bounds: no gap after the last row, none
     * before the first. Returns the pixels the bounds took back.
     */
    private int clampAndFill() {
        fill();
        int taken = 0;
        if (reachedEnd && contentEnd < extent() && (anchorRow > 0 || anchorOffset < 0)) {
            int gap = extent() - contentEnd;
            anchorOffset += gap;
            taken += gap;
            fill();
        }
        if (anchorRow == 0 && anchorOffset > 0) {
            taken -= anchorOffset;
            anchorOffset = 0;
            fill();
        }
        return taken;
    }

    private void fill() {
        spansLearned = false;
        doFill();
        if (spansLearned) {
            doFill();
        }
    }

    private void doFill() {
        view.beginPass();
        passViews.clear();
        rows = computeRows(getItemCount());
        if (rows.isEmpty()) {
            anchorPosition = anchorOffset = anchorRow = 0;
            firstVisible = lastVisible = -1;
            reachedEnd = true;
            contentEnd = 0;
            view.endPass();
            return;
        }
        anchorRow = rowOf(anchorPosition);
        while (anchorOffset > 0 && anchorRow > 0) {
            anchorRow--;
            anchorOffset -= rowSize(anchorRow);
        }
        while (anchorRow < rows.size() - 1 && anchorOffset + rowSize(anchorRow) <= 0) {
            anchorOffset += rowSize(anchorRow);
            anchorRow++;
        }
        anchorPosition = rows.get(anchorRow);
        int start = anchorOffset;
        int row = anchorRow;
        while (row < rows.size() && start < extent()) {
            start += placeRow(row, start);
            row++;
        }
        reachedEnd = row == rows.size();
        contentEnd = start;
        firstVisible = anchorPosition;
        lastVisible = rowEnd(row - 1) - 1;
        for (int i = 0; i < passViews.size(); i++) {
            View child = passViews.valueAt(i);
            if (child != null) {
                view.recycle(child);
            }
        }
        view.endPass();
    }

    /** Each row's first position; a full-span item ends the row before it and its own. */
    private List<Integer> computeRows(int count) {
        List<Integer> starts = new ArrayList<Integer>();
        int column = 0;
        RecyclingView.Adapter adapter = view.getAdapter();
        for (int position = 0; position < count; position++) {
            boolean full = spanCount > 1 && fullSpanTypes.get(adapter.getItemViewType(position));
            if (full || column == 0) {
                starts.add(position);
                column = 0;
            }
            column = full ? 0 : (column + 1) % spanCount;
        }
        return starts;
    }

    private int rowOf(int position) {
        int row = 0;
        while (row < rows.size() - 1 && rows.get(row + 1) <= position) {
            row++;
        }
        return row;
    }

    private int rowEnd(int row) {
        return row + 1 < rows.size() ? rows.get(row + 1) : getItemCount();
    }

    private int rowSize(int row) {
        int first = rows.get(row);
        int size = rowSizes.get(first, -1);
        if (size < 0) {
            size = 0;
            for (int position = first; position < rowEnd(row); position++) {
                size = Math.max(size, mainSize(viewFor(position)));
            }
            rowSizes.put(first, size);
        }
        return size;
    }

    private int placeRow(int row, int start) {
        int size = rowSize(row);
        int first = rows.get(row);
        int spanSize = crossExtent() / spanCount;
        for (int position = first; position < rowEnd(row); position++) {
            View child = viewFor(position);
            passViews.put(position, null);
            int cross = isFullSpan(child) ? 0 : (position - first) * spanSize;
            int main = mainSize(child);
            int crossSize = horizontal ? child.getMeasuredHeight() : child.getMeasuredWidth();
            if (horizontal) {
                view.place(child, start, cross, main, crossSize);
            } else {
                view.place(child, cross, start, crossSize, main);
            }
        }
        return size;
    }

    /** The position's view, obtained and measured once a pass. */
    private View viewFor(int position) {
        View child = passViews.get(position);
        if (child == null) {
            child = view.obtain(position).itemView;
            boolean full = isFullSpan(child);
            int type = view.getAdapter().getItemViewType(position);
            if (fullSpanTypes.get(type) != full) {
                fullSpanTypes.put(type, full);
                spansLearned = true;
            }
            measure(child, full);
            passViews.put(position, child);
        }
        return child;
    }

    private void measure(View child, boolean full) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        int cross = full || spanCount == 1 ? crossExtent() : crossExtent() / spanCount;
        int crossParam = horizontal ? params.height : params.width;
        int mainParam = horizontal ? params.width : params.height;
        int crossSpec = View.MeasureSpec.makeMeasureSpec(crossParam >= 0 ? crossParam : cross, View.MeasureSpec.EXACTLY);
        int mainSpec = mainParam >= 0 ? View.MeasureSpec.makeMeasureSpec(mainParam, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        if (horizontal) {
            child.measure(mainSpec, crossSpec);
        } else {
            child.measure(crossSpec, mainSpec);
        }
    }

    private boolean isFullSpan(View child) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        return params instanceof SpanLayoutParams && ((SpanLayoutParams) params).isFullSpan();
    }

    private int mainSize(View child) {
        return horizontal ? child.getMeasuredWidth() : child.getMeasuredHeight();
    }

    private int extent() {
        return horizontal ? view.getWidth() : view.getHeight();
    }

    private int crossExtent() {
        return horizontal ? view.getHeight() : view.getWidth();
    }

    /** An item's place in the spans: fullSpan takes a whole row. */
    public static class SpanLayoutParams extends RecyclingView.LayoutParams {
        private boolean fullSpan;

        public SpanLayoutParams(int width, int height) {
            super(width, height);
        }

        public SpanLayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public void setFullSpan(boolean fullSpan) {
            this.fullSpan = fullSpan;
        }

        public boolean isFullSpan() {
            return fullSpan;
        }
    }
}
