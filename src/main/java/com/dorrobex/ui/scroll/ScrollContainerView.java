/*
 * A horizontal scroll view that holds one ScrollContent child and passes only user-driven scroll
 * changes to a ScrollEventEmitter. The programmatic scroll methods raise the programmaticScroll
 * flag before calling the framework. onScrollChanged then reads and clears that flag, so listener
 * calls depend on that set-then-clear order. Before each measure, percent widths of the content's
 * Yoga children are rewritten as absolute values against the available width. Raw touch events are
 * also checked for taps, which go to the ScrollAction, and an overscroll glow colour is applied in
 * a way that depends on the platform level.
 */
package com.dorrobex.ui.scroll;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EdgeEffect;
import android.widget.HorizontalScrollView;

import com.dorrobex.third.yoga.YogaNode;
import com.dorrobex.third.yoga.YogaUnit;
import com.dorrobex.third.yoga.YogaValue;
import com.dorrobex.a.style.StyleManager;

import java.lang.reflect.Field;

class ScrollContainerView extends HorizontalScrollView implements ScrollViewDelegate {
    private boolean scrollEnabled;
    /**
     * Set by scrollTo, animateScrollTo and fullScroll so that the next onScrollChanged skips the
     * listener; that callback resets it to false every time.
     */
    private boolean programmaticScroll;
    private ScrollContent content;
    private ScrollEventEmitter scrollListener;

    // 下面为tap实现用
    private static int touchSlop = 0;
    /**
     * With touchSlop at zero, a tap needs the up event within this jump-tap timeout and at exactly
     * the raw down position; any nonzero movement rejects it.
     */
    private static int tapTimeout = ViewConfiguration.getJumpTapTimeout();
    /**
     * Created once by applyEdgeColor on Lollipop to P and installed as both the left and the right
     * glow, so later colour changes only recolour this object.
     */
    private EdgeEffect edgeEffect;
    private boolean edgeSuppressed;
    private float touchDownX;
    private float touchDownY;
    private long touchDownTime;
    /**
     * Receives performAction on each detected tap; while it is null, taps have no effect.
     */
    private ScrollAction flingListener;

    public ScrollContainerView(Context context) {
        super(context, null, android.R.attr.horizontalScrollViewStyle);
        scrollEnabled = true;
        setFillViewport(true);
        setClipToPadding(false);
        enableNestedScrolling(true);
        setHorizontalScrollBarEnabled(true);
        setScrollBarSize(StyleManager.toPixels(4));
        setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        setHorizontalFadingEdgeEnabled(false);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Percent widths resolve against the size from the width spec. Example: a child at 50%
        // with a 1080 px spec gets 540. setContentView must have run before the first measure,
        // because the content's Yoga root is read without a null check.
        int mssWidth = MeasureSpec.getSize(widthMeasureSpec);
        YogaNode conRoot = content.getYogaNode();
        YogaValue childWidth;
        int conCount = conRoot.getChildCount();
        // 修正child的百分比宽度，相对于滚动区域的宽度
        for (int i = 0; i < conCount; i++) {
            YogaNode child = conRoot.getChildAt(i);
            childWidth = child.getWidth();
            if (childWidth != null && YogaUnit.PERCENT == childWidth.unit) {
                child.setWidth((childWidth.value / 100.0f) * mssWidth);
            }
            childWidth = child.getMinWidth();
            if (childWidth != null && YogaUnit.PERCENT == childWidth.unit) {
                child.setMinWidth((childWidth.value / 100.0f) * mssWidth);
            }
            childWidth = child.getMaxWidth();
            if (childWidth != null && YogaUnit.PERCENT == childWidth.unit) {
                child.setMaxWidth((childWidth.value / 100.0f) * mssWidth);
            }
        }
        // The Yoga values are rewritten before the framework measures the content, so that measure
        // already sees absolute widths.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setOverScrollMode(int overScrollMode) {
        super.setOverScrollMode(overScrollMode);
    }

    @Override
    public void setOffsetTop(int offset) {
        // With overscroll set to never, no glow is drawn, so nothing is applied; otherwise the
        // offset value is used as the glow colour.
        if (View.OVER_SCROLL_NEVER == getOverScrollMode()) {
            return;
        }
        applyEdgeColor(offset);
    }

    @Override
    public void scrollTo(int x, int y) {
        // If the position does not change, no onScrollChanged follows to clear the flag, so its
        // earlier value is restored; otherwise the next user scroll would be hidden from the
        // listener.
        boolean wasProgrammatic = programmaticScroll;
        int oldX = getScrollX();
        int oldY = getScrollY();
        programmaticScroll = true;
        super.scrollTo(x, y);
        if (getScrollX() == oldX && getScrollY() == oldY) {
            programmaticScroll = wasProgrammatic;
        }
    }

    public void animateScrollTo(int x, int y) {
        // The flag is set with no restore step; onScrollChanged clears it on the first change it
        // reports.
        programmaticScroll = true;
        super.smoothScrollTo(x, y);
    }

    @Override
    public boolean fullScroll(int direction) {
        // A false result means nothing moved, so the flag is put back for the same reason as in
        // scrollTo.
        boolean wasProgrammatic = programmaticScroll;
        programmaticScroll = true;
        boolean handled = super.fullScroll(direction);
        if (!handled) {
            programmaticScroll = wasProgrammatic;
        }
        return handled;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only changes not caused by the programmatic methods reach the listener; the flag is
        // cleared after every change, so it hides at most one callback.
        if (!programmaticScroll && scrollListener != null) {
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }
        programmaticScroll = false;
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // Edge hits are reported whether or not the scroll was programmatic.
        if (scrollListener != null) {
            scrollListener.onScrollEdge(scrollX, scrollY, clampedX, clampedY);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Tap tracking runs first, so taps are still detected while scrolling is off; when
        // scrolling is off, the event is consumed without reaching the framework, which blocks
        // touch scrolling.
        handleTouch(ev);
        if (!scrollEnabled) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void setScrollListener(ScrollEventEmitter scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public void setScrollAction(ScrollAction listener) {
        this.flingListener = listener;
    }


    @Override
    public void setRefreshEnabled(boolean refreshEnabled) {
        // This is the flag that onTouchEvent reads to block touch scrolling.
        scrollEnabled = refreshEnabled;
    }

    @Override
    public void setRestoreEnabled(boolean restoreEnabled) {
        setHorizontalScrollBarEnabled(restoreEnabled);
    }

    @Override
    public boolean isScrolling() {
        // Returns the scrollbar state set through setRestoreEnabled.
        return isHorizontalScrollBarEnabled();
    }


    @Override
    public void setOffsetLeft(int offset) {
        // The offset is passed to fullScroll as its direction argument, such as View.FOCUS_LEFT or
        // View.FOCUS_RIGHT.
        fullScroll(offset);
    }


    @Override
    public void setBounceEnabled(boolean bounceEnabled) {
        edgeSuppressed = bounceEnabled;
    }

    @Override
    public int getScrollOffset() {
        // Returns the right edge of the content view inside this container, not the scroll
        // position.
        return content.getRight();
    }


    @Override
    public boolean canScrollInDirection(int direction) {
        return canScrollHorizontally(direction);
    }

    @Override
    public int getScrollRange() {
        return getScrollX();
    }

    @Override
    public void setContentView(ScrollContent content) {
        // Any previous content is removed first, so the container keeps the single child that
        // HorizontalScrollView allows.
        if (this.content != null) {
            super.removeView(this.content);
        }
        this.content = content;
        super.addView(this.content, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public final void enableNestedScrolling(boolean enabled) {
        // Nested scrolling exists only from Lollipop; on older platforms the call does nothing.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.setNestedScrollingEnabled(enabled);
        }
    }

    private void handleTouch(MotionEvent ev) {
        final int action = ev.getAction();
        // Raw screen coordinates are used, so scrolling this view between down and up does not
        // change the measured movement.
        final float x = ev.getRawX();
        final float y = ev.getRawY();
        if (action == MotionEvent.ACTION_DOWN) {
            this.touchDownX = x;
            this.touchDownY = y;
            this.touchDownTime = SystemClock.elapsedRealtime();
        } else if (action == MotionEvent.ACTION_UP) {
            // Other actions, cancel included, are ignored; a cancelled gesture leaves the stored
            // down point in place until the next down.
            if (this.isTapAt(x, y)) {
                this.onTap();
            }
        }
    }


    final private boolean isTapAt(float x, float y) {
        // Elapsed realtime is not affected by wall-clock changes. Example: an up 80 ms after down
        // with no movement is a tap if 80 does not exceed the timeout.
        long duration = SystemClock.elapsedRealtime() - touchDownTime;
        float offsetX = Math.abs(x - touchDownX);
        float offsetY = Math.abs(y - touchDownY);
        if (duration <= tapTimeout && offsetX <= touchSlop && offsetY <= touchSlop) {
            return true;
        }
        return false;
    }

    protected void onTap() {
        if (flingListener != null) {
            flingListener.performAction();
        }
    }

    private void applyEdgeColor(int color) {
        // Below Lollipop, EdgeEffect has no colour setter, so nothing is done.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        try {
            // From Q onward, the public edge-effect colour API is used directly.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                super.setEdgeEffectColor(color);
                return;
            }
            if (this.edgeEffect != null) {
                this.edgeEffect.setColor(color);
                return;
            }
            // On Lollipop to P, reflection replaces the private left and right glow fields with
            // one shared EdgeEffect; any failure, such as a missing field, is caught and ignored,
            // and the default glows stay.
            Class<HorizontalScrollView> clazz = HorizontalScrollView.class;
            Field left = clazz.getDeclaredField("mEdgeGlowLeft");
            Field right = clazz.getDeclaredField("mEdgeGlowRight");
            left.setAccessible(true);
            right.setAccessible(true);
            edgeEffect = new EdgeEffect(getContext());
            edgeEffect.setColor(color);
            left.set(this, edgeEffect);
            right.set(this, edgeEffect);
        } catch (Exception e) {
        }
    }
}
