/*
 * DrawerLayout controlled by three flags. getDrawerLockMode overrides the reported lock mode
 * according to the start and end flags and whether a drawer is open. While dragging is disabled, a
 * private ViewDragHelper that never captures views only finds the child under a touch. A press and
 * release on the content view while a drawer is open are then taken by this layout itself.
 */
package com.uzmap.pkg.widget2;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;

/**
 * A {@link DrawerLayout} whose lock mode can be forced per side and whose content touches
 * can be swallowed while a drawer is open once dragging is disabled.
 */
public class LockableDrawerLayout extends DrawerLayout {

    /**
     * When false, getDrawerLockMode reports LOCK_MODE_LOCKED_OPEN for every edge while no drawer
     * is open.
     */
    private boolean startEnabled = true;

    /**
     * When false, getDrawerLockMode reports LOCK_MODE_LOCKED_CLOSED for every edge while a drawer
     * is open.
     */
    private boolean endEnabled = true;

    private boolean dragEnabled = true;

    /**
     * Null until setDragEnabled(false) runs. Since dragEnabled starts true and turns false only
     * there, the touch overrides use this helper only after it exists.
     */
    private ViewDragHelper dragHelper;

    public LockableDrawerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LockableDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    private void initialize() {
    }

    @Override
    public int getDrawerLockMode(int edgeGravity) {
        // The start flag is checked first. With both flags false, the result is LOCKED_OPEN while
        // closed and LOCKED_CLOSED while open.
        if (!this.startEnabled && !isEitherDrawerOpen())
            return LOCK_MODE_LOCKED_OPEN;
        if (!this.endEnabled && isEitherDrawerOpen())
            return LOCK_MODE_LOCKED_CLOSED;

        return super.getDrawerLockMode(edgeGravity);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (dragEnabled)
            return super.onInterceptTouchEvent(ev);

        // Only ACTION_DOWN is tested here. Returning true claims the gesture, so the content child
        // never receives it and the rest of the gesture goes to onTouchEvent.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            float x = ev.getX();
            float y = ev.getY();
            View childAtTouchCoordinates = dragHelper.findTopChildUnder((int) x, (int) y);
            if (childAtTouchCoordinates != null) {
                if (isUnanchored(childAtTouchCoordinates) && isEitherDrawerOpen()) {
                    return true;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragEnabled)
            return super.onTouchEvent(ev);

        // The action is compared without masking, so only a plain ACTION_UP over the content while
        // a drawer is open is consumed before DrawerLayout's own handling.
        if (MotionEvent.ACTION_UP == ev.getAction()) {
            float x = ev.getX();
            float y = ev.getY();
            View childAtTouchCoordinates = dragHelper.findTopChildUnder((int) x, (int) y);
            if (childAtTouchCoordinates != null) {
                if (isUnanchored(childAtTouchCoordinates) && isEitherDrawerOpen()) {
                    return true;
                }
            }
        }
        return super.onTouchEvent(ev);
    }

    public void setStartEnabled(final boolean enabled) {
        if (enabled != startEnabled) {
            startEnabled = enabled;
        }
    }

    public void setEndEnabled(final boolean enabled) {
        if (enabled != endEnabled) {
            endEnabled = enabled;
        }
    }

    public void setDragEnabled(final boolean enabled) {
        if (enabled != dragEnabled) {
            dragEnabled = enabled;
            if (!dragEnabled) {
                // A new helper is made each time dragging turns off. Its callback rejects every
                // capture, so it serves only as a hit test through findTopChildUnder.
                dragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {
                            public boolean tryCaptureView(View child, int pointerId) {
                                return false;
                            }
                        });
                dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT
                        | ViewDragHelper.EDGE_RIGHT);
            }
        }
    }

    protected boolean isEitherDrawerOpen() {
        return (isStartDrawerOpen() || isEndDrawerOpen());
    }

    /**
     * Uses absolute LEFT and RIGHT rather than START and END, so in right-to-left layouts the
     * "start" drawer is still the left one.
     */
    protected boolean isStartDrawerOpen() {
        return isDrawerOpen(Gravity.LEFT);
    }

    protected boolean isEndDrawerOpen() {
        return isDrawerOpen(Gravity.RIGHT);
    }

    /**
     * Changes the minimum margin of the drawer.
     *
     * @param margin minimum margin of drawer
     */
    public final void setMinDrawerMargin(int margin) {
        try {
            // Writes the private mMinDrawerMargin field of the support DrawerLayout. If the field
            // is not found, only the stack trace is printed and the margin stays as it was.
            Field field = DrawerLayout.class.getDeclaredField("mMinDrawerMargin");
            field.setAccessible(true);
            field.setInt(LockableDrawerLayout.this, margin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // A child without gravity is the content view, not a drawer.
    private boolean isUnanchored(View drawerView) {
        // The cast assumes drawerView is a direct child of this DrawerLayout.
        LayoutParams params = (LayoutParams) drawerView.getLayoutParams();
        if (params.gravity == Gravity.NO_GRAVITY)
            return true;
        else
            return false;
    }
}
