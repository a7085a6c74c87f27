/*
 * Keeps StickyChild descendants of a ScrollView pinned near its top by painting them as an
 * overlay. refresh collects every StickyChild under the scroll view's first child, and
 * updateStickyViews compares each view's top with its getState threshold to pick one stuck view,
 * hides that view with alpha 0 and records where drawSticky should paint it. The next view below
 * can push the overlay up through stickyOffset. The host forwards layout, size, draw and touch
 * callbacks here, and onTouchEvent relies on touching having been set by onInterceptTouchEvent for
 * the same gesture.
 */
package com.dorrobex.sticky;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.ArrayList;

public class StickyScrollHelper {

    // Collections
    private ArrayList<View> stickyViews;

    // Whether padding use was set explicitly
    private boolean initialized;

    // Sticky views and related info
    private View stickyView;
    /**
     * The stuck view's left edge relative to the scroll view's first child, captured when the view
     * attaches.
     */
    private int stickyLeft;
    /**
     * The overlay's distance below the viewport top: the stuck view's threshold plus any negative
     * push from the approaching view.
     */
    private int stickyOffset;

    // Touch handling
    private boolean touching;
    /**
     * Starts true between gestures; onTouchEvent uses it to detect a gesture whose DOWN it did not
     * see.
     */
    private boolean intercepting = true;

    // Dependencies
    final private ScrollView scrollView;

    // Configuration
    private boolean paddingEnabled;
    
    public StickyScrollHelper(ScrollView scrollView) {
        this.scrollView = scrollView;
        stickyViews = new ArrayList<View>();
    }

    /**
     * Notifies the layout has been modified
     */
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        // Until setPaddingEnabled is called, every layout pass turns padding use back on.
        if (!initialized) {
            paddingEnabled = true;
        }
        if (changed) {
            refresh();
        }
    }
    
    /**
     * Controls the use of scrolling view padding with the sticky view positioning
     */
    public final void setPaddingEnabled(boolean enabled) {
        paddingEnabled = enabled;
        initialized = true;
    }
    
    /**
     * Register a view that should have a sticky behavior
     */
    public final void addStickyView(View view) {
        registerView(view);
    }
    
    /**
     * Unregister a view that should have a sticky behavior
     */
    public final void removeStickyView(View view) {
        unregisterView(view);
    }
    
    /**
     * Draw the sticky view if available.
     */
    public final void drawSticky(Canvas canvas) {
        if (null != stickyView) {
            canvas.save();
            // translate current position
            int stickyX = scrollView.getPaddingLeft() + stickyLeft;
            // The canvas is in content coordinates, so adding scrollY keeps the overlay fixed in
            // the viewport; for example, scrollY 400 and offset 10 draw at 410.
            int stickyY = scrollView.getScrollY() + stickyOffset;
            if (paddingEnabled) {
                stickyY += scrollView.getPaddingTop();                
            }
            canvas.translate(stickyX, stickyY);
            // limit drawing area
            int clipTop = 0;
            if (paddingEnabled) {
                // With padding on, the clip starts at the padded content top, so a view pushed up
                // by the next one is cut off there rather than drawn over the padding.
                clipTop = -stickyOffset;
            }
            int clipLeft = 0;
            int clipRight = scrollView.getWidth() - stickyLeft;
            int clipBottom = stickyView.getHeight();
            canvas.clipRect(clipLeft, clipTop, clipRight, clipBottom);
            clipRight = scrollView.getWidth();
            canvas.clipRect(clipLeft, clipTop, clipRight, clipBottom);
            // draw it!
            stickyView.draw(canvas);
            canvas.restore();
        }
    }
    
    /**
     * Notifies an event has occurred !
     */
    public final void onInterceptTouchEvent(MotionEvent event) {
        // capture down touch events
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Each DOWN makes the gesture a candidate for the overlay, and the checks below narrow
            // it.
            touching = true;
        }

        if (touching) {
            touching = (stickyView != null);
        } else {
            if (stickyView == null) touching = false;
        }
        
        if (touching) {
            // limit area
            boolean in = event.getY() <= stickyView.getHeight() + stickyOffset;
            boolean lx = event.getX() >= getLeftOffset(stickyView);
            boolean rx = event.getX() <= getRightOffset(stickyView);
            touching = in && lx && rx;
        }
        
        if (touching) {
            // adjust event for containment validation
            event.offsetLocation(0, -1 * (scrollView.getScrollY() + stickyOffset - getTopOffset(stickyView)));
        }
    }

    /**
     * Notifies an event has occurred !
     */
    public final void onTouchEvent(MotionEvent event) {
        // Applies the exact inverse of the interception shift, returning the event to overlay
        // coordinates.
        if (touching) {
            // adjust event to replicate it
            event.offsetLocation(0, + scrollView.getScrollY() + stickyOffset - getTopOffset(stickyView));
        }
        
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            intercepting = false;
        }
        
        // This is still true only if no DOWN arrived since the last UP or CANCEL; a synthetic DOWN
        // copy gives the scroll view a starting point and is then recycled.
        if (intercepting) {
            MotionEvent event2 = MotionEvent.obtain(event);
            event2.setAction(MotionEvent.ACTION_DOWN);
            scrollView.onTouchEvent(event2);
            intercepting = false;
            event2.recycle();
        }
        
        // Re-arms the synthetic DOWN for the next gesture.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            intercepting = true;
        }
    }
    
    /**
     * Notifies a layout change
     */
    public final void onSizeChanged(int w, int h, int ow, int oh) {
        updateStickyViews();
    }
    
    private void updateStickyViews() {
        // The stuck view is the one with the largest top among those at or above their threshold;
        // the approaching view has the smallest top among the rest, and ties keep the earlier list
        // entry. For example, state 0 and tops -200, -50 and 120 make -50 stuck and 120
        // approaching.
        View viewThatShouldStick = null;
        View approachingView = null;
        for (View view : stickyViews) {
            // When padding use is off, paddingTop is added, shifting every top by the padding
            // height before it is compared with the threshold.
            int viewTop = getTopOffset(view) - scrollView.getScrollY() + (paddingEnabled ? 0 : scrollView.getPaddingTop());
            StickyChild sticky = (StickyChild) view;
            int state = sticky.getState();
            if (viewTop <= state) {
                if (viewThatShouldStick == null || viewTop > (getTopOffset(viewThatShouldStick) - scrollView.getScrollY() + (paddingEnabled ? 0 : scrollView.getPaddingTop()))) {
                    viewThatShouldStick = view;
                }
            } else if (approachingView == null || viewTop < (getTopOffset(approachingView) - scrollView.getScrollY() + (paddingEnabled ? 0 : scrollView.getPaddingTop()))) {
                approachingView = view;
            }
        }
        for (View view : stickyViews) {
            StickyChild sticky = (StickyChild) view;
            int viewTop = getTopOffset(view) - scrollView.getScrollY() + (paddingEnabled ? 0 : scrollView.getPaddingTop());
            // Tops are clamped to no less than the threshold, so in the example above the stuck
            // view reports 0, not -50.
            sticky.onScroll(Math.max(viewTop, sticky.getState()), view == viewThatShouldStick);
        }
        if (viewThatShouldStick != null) {
            // Example: approaching top 30, stuck height 50 and state 10 give min(0, -30) + 10 =
            // -20.
            stickyOffset = (approachingView == null) ? 0 : Math.min(0, getTopOffset(approachingView) - scrollView.getScrollY() + (paddingEnabled ? 0 : scrollView.getPaddingTop()) - viewThatShouldStick.getHeight() - ((StickyChild) viewThatShouldStick).getState());
            StickyChild sticky = (StickyChild) viewThatShouldStick;
            stickyOffset += sticky.getState();
            // A swap restores the old view's alpha before hiding the new one; a view that stays
            // stuck only takes the new offset.
            if (viewThatShouldStick != stickyView) {
                if (stickyView != null) detachSticky();
                stickyLeft = getLeftOffset(viewThatShouldStick);
                attachSticky(viewThatShouldStick);
            }
        } else if (stickyView != null) {
            detachSticky();
        }
    }
    
    private void attachSticky(View view) {
        stickyView = view;
        hideView(stickyView);
    }
    
    private void detachSticky() {
        showView(stickyView);
        stickyView = null;
    }
    
    private int getLeftOffset(View view) {
        int offset = view.getLeft();
        // Sums lefts up the parent chain and stops at the scroll view's first child or a direct
        // child of it, so the view must sit inside that child.
        while (view != scrollView.getChildAt(0) && view.getParent() != scrollView.getChildAt(0)) {
            view = (View) view.getParent();
            offset += view.getLeft();
        }
        return offset;
    }
    
    private int getTopOffset(View view) {
        int offset = view.getTop();
        while (view != scrollView.getChildAt(0) && view.getParent() != scrollView.getChildAt(0)) {
            view = (View) view.getParent();
            offset += view.getTop();
        }
        return offset;
    }
    
    private int getRightOffset(View view) {
        // Starts from the right edge and adds the ancestors' lefts; for example, right 300 inside
        // a parent at left 20 gives 320.
        int offset = view.getRight();
        while (view != scrollView.getChildAt(0) && view.getParent() != scrollView.getChildAt(0)) {
            view = (View) view.getParent();
            offset += view.getLeft();
        }
        return offset;
    }

    public void refresh() {
        // Detaching first restores the current view's alpha, because the rebuilt list may no
        // longer contain it.
        if (stickyView != null) {
            detachSticky();
        }
        // Rebuilding discards views added through addStickyView unless the tree walk finds them
        // again.
        stickyViews.clear();
        collectStickyViews(scrollView.getChildAt(0));
        updateStickyViews();
        scrollView.invalidate();
    }

    /**
     * A pre-order walk that includes the first child itself, and its order decides ties in
     * updateStickyViews. With no child it gets null and registers nothing.
     */
    private void collectStickyViews(View view) {
        registerView(view);
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int c = viewGroup.getChildCount();
            for (int i = 0; i < c; i++) {
                collectStickyViews(viewGroup.getChildAt(i));
            }
        }
    }

    private void registerView(View view) {
        // There is no duplicate check, so adding a view twice lists it twice, and each
        // removeStickyView call drops one entry.
        if (view instanceof StickyChild) {
            stickyViews.add(view);
        }
    }

    private void unregisterView(View view) {
        if (view instanceof StickyChild) {
            stickyViews.remove(view);
        }
    }
    

    private void hideView(View view) {
        // Transparency keeps the real view's layout slot while drawSticky paints it at the stuck
        // position.
        view.setAlpha(0);
    }
    
    private void showView(View view) {
        view.setAlpha(1);
    }


}
