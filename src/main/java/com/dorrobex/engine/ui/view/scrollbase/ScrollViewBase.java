package com.dorrobex.engine.ui.view.scrollbase;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.dorrobex.layout.scroll.ScrollController;
import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.ui.widget.scroll.layout.ScrollLayoutParams;

/**
 * A scroll view's frame: the axis, the refresher and its states, and the attributes both scroll
 * views share. A refresh starts when the refresher is triggered (refresher-triggered), or when a
 * vertical view with a refresher is pulled down from its start past the refresher threshold and
 * let go; it ends, with a restore, when refresher-triggered turns false.
 */
public abstract class ScrollViewBase extends FrameLayout {
    /** 0 horizontal, 2 vertical. */
    private int scrollAxis = 2;
    private boolean refresherEnabled;
    private boolean refreshing;
    private ScrollController controller;
    private int refresherThreshold = ScrollController.ITEM_HEIGHT;
    private final int touchSlop;
    private boolean pulling;
    private float lastY;

    public ScrollViewBase(AppContext context) {
        super(context.getAndroidContext());
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    protected abstract boolean isAtStart();

    protected abstract boolean canScrollForward();

    protected abstract void onPullStart();

    protected abstract void onPullEnd();

    protected abstract void onRestoreStart();

    protected abstract void onRestoreEnd();

    protected abstract void onScrollBegin(int x, int y);

    protected abstract void onScrollFinish(int x, int y);

    public abstract void onScrollStateChanged(int scrollState);

    public boolean onBackPressed() {
        return false;
    }

    public final boolean isHorizontalMode() {
        return scrollAxis == 0;
    }

    /**
     * The axis the content is laid out along; the scroll axis unless a subclass fixes its own.
     */
    public boolean isHorizontal() {
        return isHorizontalMode();
    }

    /**
     * Ready once it has been laid out.
     */
    public boolean isReady() {
        return isLaidOut();
    }

    /**
     * The delegate is rebuilt for the new axis.
     */
    public void setScrollAxis(int axis) {
        scrollAxis = axis;
        onScrollStateChanged(axis);
    }

    public void setBounces(Boolean bounces) {
        setOverScrollEnabled(bounces);
    }

    /**
     * No status bar tap reaches a native page's scroll view, so there is nothing to scroll back on.
     */
    public void setBackToTop(Boolean enabled) {
    }

    public void setRefresherEnabled(Boolean enabled) {
        refresherEnabled = enabled;
    }

    /**
     * The pull distance past which letting go starts a refresh.
     */
    public void setRefresherThreshold(int threshold) {
        refresherThreshold = threshold;
    }

    public void setRefresherBackground(int color) {
        if (controller != null) {
            ((View) controller).setBackgroundColor(color);
        }
    }

    /**
     * True starts a refresh (when the refresher is enabled and none is running), false ends the
     * running one and restores the content.
     */
    public void setRefresherTriggered(Boolean triggered) {
        if (triggered && refresherEnabled && !refreshing) {
            refreshing = true;
            if (controller != null) {
                controller.onStart();
            }
            onPullStart();
            onPullEnd();
        } else if (!triggered && refreshing) {
            refreshing = false;
            if (controller != null) {
                controller.onEnd();
            }
            onRestoreStart();
            onRestoreEnd();
        }
    }

    private boolean canPull() {
        return controller != null && refresherEnabled && !refreshing && !isHorizontalMode();
    }

    /**
     * A downward move from the start is taken from the content as a pull of the refresher.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!canPull()) {
            return super.onInterceptTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = event.getY();
            pulling = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getY() - lastY > touchSlop && isAtStart()) {
            pulling = true;
            lastY = event.getY();
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pulling) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                controller.onScrollY((int) (event.getY() - lastY));
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                pulling = false;
                if (controller.getOffsetY() >= refresherThreshold) {
                    setRefresherTriggered(true);
                } else {
                    controller.onCancel();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                controller.onCancel();
                break;
        }
        return true;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    public final boolean hasOverScroll() {
        return refreshing;
    }

    public void setOverScrollEnabled(boolean enabled) {
        setOverScrollMode(enabled ? OVER_SCROLL_IF_CONTENT_SCROLLS : OVER_SCROLL_NEVER);
    }

    public void setVerticalBounceEnabled(boolean enabled) {
        setOverScrollEnabled(enabled);
    }

    public void enableNestedScrolling(boolean enabled) {
        setNestedScrollingEnabled(enabled);
    }

    public void setPaddingTop(int padding) {
        setPadding(getPaddingLeft(), padding, getPaddingRight(), getPaddingBottom());
    }

    public void setPaddingBottom(int padding) {
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), padding);
    }

    /**
     * The refresher sits above the content.
     */
    public void attachController(ScrollController controller) {
        this.controller = controller;
        super.addView((View) controller, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void attachChild(ScrollChildView child) {
        super.addView(child, -1, new ScrollLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
