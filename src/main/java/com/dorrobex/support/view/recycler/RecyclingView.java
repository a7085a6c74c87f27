package com.dorrobex.support.view.recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling list that holds views only for the items in sight. Its LayoutController places them;
 * the holders of items that leave the sight go to a pool by view type, and the items that come
 * into sight are bound into pooled holders before new ones are created.
 */
public class RecyclingView extends ViewGroup {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    private Adapter adapter;
    private LayoutController layout;
    private ItemAnimator animator;
    private final List<ScrollCallback> callbacks = new ArrayList<ScrollCallback>();
    private final List<ItemDecoration> decorations = new ArrayList<ItemDecoration>();
    private final SparseArray<ArrayList<ItemHolder>> pool = new SparseArray<ArrayList<ItemHolder>>();
    /** Holders of the last pass by position; a pass takes back the ones it still shows. */
    private final SparseArray<ItemHolder> scrap = new SparseArray<ItemHolder>();
    private int scrollState = SCROLL_STATE_IDLE;
    private final int touchSlop;
    private float lastTouch;
    private boolean dragging;

    public RecyclingView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setAdapter(Adapter adapter) {
        removeAllViews();
        pool.clear();
        this.adapter = adapter;
        if (adapter != null) {
            adapter.view = this;
        }
        onDataChanged();
    }

    public void setLayoutController(LayoutController layout) {
        this.layout = layout;
        layout.view = this;
        onDataChanged();
    }

    public void setItemAnimator(ItemAnimator animator) {
        this.animator = animator;
    }

    public void addScrollCallback(ScrollCallback callback) {
        callbacks.add(callback);
    }

    public void removeScrollCallback(ScrollCallback callback) {
        callbacks.remove(callback);
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        invalidate();
    }

    /** The position a shown view stands for, -1 for any other view. */
    public int getChildAdapterPosition(View child) {
        return child.getParent() == this ? holderOf(child).position : -1;
    }

    /** Scrolls along the layout's axis by as much as there is content; the rest is dropped. */
    @Override
    public void scrollBy(int x, int y) {
        if (layout == null || adapter == null) {
            return;
        }
        boolean horizontal = layout.isHorizontal();
        int consumed = layout.scrollBy(horizontal ? x : y);
        dispatchScrolled(horizontal ? consumed : 0, horizontal ? 0 : consumed);
    }

    /** Runs the scroll at once, as a settling scroll that then goes idle. */
    public void smoothScrollBy(int x, int y) {
        setScrollState(SCROLL_STATE_SETTLING);
        scrollBy(x, y);
        setScrollState(SCROLL_STATE_IDLE);
    }

    public void scrollToPosition(int position) {
        if (layout != null) {
            layout.scrollToPositionWithOffset(position, 0);
            dispatchScrolled(0, 0);
        }
    }

    public void smoothScrollToPosition(int position) {
        setScrollState(SCROLL_STATE_SETTLING);
        scrollToPosition(position);
        setScrollState(SCROLL_STATE_IDLE);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return layout != null && !layout.isHorizontal() && layout.canScroll(direction);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return layout != null && layout.isHorizontal() && layout.canScroll(direction);
    }

    @Override
    public int computeVerticalScrollRange() {
        return layout != null && !layout.isHorizontal() ? layout.computeRange() : 0;
    }

    @Override
    public int computeHorizontalScrollRange() {
        return layout != null && layout.isHorizontal() ? layout.computeRange() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (layout != null && adapter != null) {
            layout.layoutChildren();
            dispatchScrolled(0, 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (ItemDecoration decoration : decorations) {
            decoration.onDraw(canvas, this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        float position = layout != null && layout.isHorizontal() ? event.getX() : event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastTouch = position;
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(position - lastTouch) > touchSlop) {
            startDrag(position);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float position = layout != null && layout.isHorizontal() ? event.getX() : event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouch = position;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(position - lastTouch) > touchSlop) {
                    startDrag(position);
                }
                if (dragging) {
                    int delta = (int) (lastTouch - position);
                    lastTouch = position;
                    scrollBy(delta, delta);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                setScrollState(SCROLL_STATE_IDLE);
                break;
        }
        return true;
    }

    private void startDrag(float position) {
        dragging = true;
        lastTouch = position;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        setScrollState(SCROLL_STATE_DRAGGING);
    }

    private void setScrollState(int state) {
        if (scrollState == state) {
            return;
        }
        scrollState = state;
        for (ScrollCallback callback : new ArrayList<ScrollCallback>(callbacks)) {
            callback.onScrollStateChanged(this, state);
        }
    }

    private void dispatchScrolled(int dx, int dy) {
        for (ScrollCallback callback : new ArrayList<ScrollCallback>(callbacks)) {
            callback.onScrolled(this, dx, dy);
        }
    }

    /** Lays the items out again now when the view has a size, else at its first layout. */
    void onDataChanged() {
        for (int i = 0; i < getChildCount(); i++) {
            holderOf(getChildAt(i)).bound = false;
        }
        if (layout != null && adapter != null && getWidth() > 0) {
            layout.layoutChildren();
        } else {
            requestLayout();
        }
    }

    static ItemHolder holderOf(View view) {
        return ((LayoutParams) view.getLayoutParams()).holder;
    }

    /** Called by the layout before a pass: the shown holders become scrap. */
    void beginPass() {
        scrap.clear();
        for (int i = 0; i < getChildCount(); i++) {
            ItemHolder holder = holderOf(getChildAt(i));
            scrap.put(holder.position, holder);
        }
        detachAllViewsFromParent();
    }

    /**
     * The holder for a position, attached: the one that showed it (rebound when the data changed),
     * else a pooled one of its type, else a new one; either of the last two is bound first.
     */
    ItemHolder obtain(int position) {
        int type = adapter.getItemViewType(position);
        ItemHolder holder = scrap.get(position);
        if (holder != null && holder.viewType == type) {
            scrap.remove(position);
        } else {
            ArrayList<ItemHolder> pooled = pool.get(type);
            holder = pooled != null && !pooled.isEmpty() ? pooled.remove(pooled.size() - 1) : null;
            if (holder == null) {
                holder = adapter.onCreateViewHolder(this, type);
                holder.viewType = type;
                holder.created = true;
            }
            holder.bound = false;
        }
        holder.position = position;
        if (!holder.bound) {
            adapter.onBindViewHolder(holder, position);
            holder.bound = true;
        }
        View view = holder.itemView;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!layout.checkLayoutParams(params)) {
            params = layout.generateLayoutParams(params);
        }
        ((LayoutParams) params).holder = holder;
        attachViewToParent(view, -1, params);
        if (holder.created) {
            holder.created = false;
            adapter.onViewAttachedToWindow(holder);
            if (animator != null) {
                animator.animateAdd(view);
            }
        }
        return holder;
    }

    /** Ends a pass: scrap holders no longer shown go to the pool. */
    void endPass() {
        for (int i = 0; i < scrap.size(); i++) {
            ItemHolder holder = scrap.valueAt(i);
            removeDetachedView(holder.itemView, false);
            ArrayList<ItemHolder> pooled = pool.get(holder.viewType);
            if (pooled == null) {
                pooled = new ArrayList<ItemHolder>();
                pool.put(holder.viewType, pooled);
            }
            pooled.add(holder);
        }
        scrap.clear();
        invalidate();
    }

    /** A view the layout obtained and does not show goes to the pool at once. */
    void recycle(View view) {
        ItemHolder holder = holderOf(view);
        scrap.put(holder.position, holder);
        detachViewFromParent(view);
    }

    /** Lays out a view the layout obtained. */
    void place(View view, int left, int top, int width, int height) {
        view.layout(left, top, left + width, top + height);
    }

    /**
     * The items, their ids, their view types and their holders. A change to the data is told with
     * a notify call; each lays the shown items out again and binds them anew.
     */
    public static abstract class Adapter<H extends ItemHolder> {
        RecyclingView view;

        public abstract int getItemCount();

        public long getItemId(int position) {
            return position;
        }

        public int getItemViewType(int position) {
            return 0;
        }

        public abstract H onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(H holder, int position);

        /** A newly created holder's view was attached for the first time. */
        public void onViewAttachedToWindow(H holder) {
        }

        public final void notifyDataSetChanged() {
            if (view != null) {
                view.onDataChanged();
            }
        }

        public final void notifyItemChanged(int position) {
            notifyDataSetChanged();
        }

        public final void notifyItemRemoved(int position) {
            notifyDataSetChanged();
        }

        public final void notifyItemRangeChanged(int position, int count) {
            notifyDataSetChanged();
        }

        public final void notifyItemRangeInserted(int position, int count) {
            notifyDataSetChanged();
        }
    }

    /** An item's view and the position it shows. */
    public static class ItemHolder {
        public final View itemView;
        int position = -1;
        int viewType;
        boolean bound;
        boolean created;

        public ItemHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }

        @Override
        public String toString() {
            return "{position=" + position + ", type=" + viewType + "}";
        }
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        ItemHolder holder;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /** Hears the list scroll (dx, dy in pixels) and its scroll state change. */
    public static abstract class ScrollCallback {
        public void onScrolled(RecyclingView recyclerView, int dx, int dy) {
        }

        public void onScrollStateChanged(RecyclingView recyclerView, int state) {
        }
    }

    /** Places the items in the view and scrolls them. */
    public static abstract class LayoutController {
        RecyclingView view;

        public final int getItemCount() {
            return view == null || view.adapter == null ? 0 : view.adapter.getItemCount();
        }

        /** The view shown for a position, or null when that item is out of sight. */
        public final View findViewByPosition(int position) {
            if (view != null) {
                for (int i = 0; i < view.getChildCount(); i++) {
                    View child = view.getChildAt(i);
                    if (holderOf(child).position == position) {
                        return child;
                    }
                }
            }
            return null;
        }

        public abstract boolean isHorizontal();

        protected abstract void layoutChildren();

        /** Scrolls by delta pixels along the axis, returns the pixels scrolled. */
        protected abstract int scrollBy(int delta);

        protected abstract boolean canScroll(int direction);

        protected abstract int computeRange();

        public abstract void scrollToPositionWithOffset(int position, int offset);

        protected boolean checkLayoutParams(ViewGroup.LayoutParams params) {
            return params instanceof LayoutParams;
        }

        protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams params) {
            return params == null ? new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT) : new LayoutParams(params);
        }
    }

    /** Draws over the list after its items. */
    public static abstract class ItemDecoration {
        public abstract void onDraw(Canvas canvas, RecyclingView parent);
    }

    /** Animates the views of newly created holders as they first appear. */
    public static abstract class ItemAnimator {
        public abstract void animateAdd(View view);
    }
}
