/*
 * A container that moves its content below the screen's top inset, the first time it is laid out
 * at the top of its window. onLayout checks the position and posts applySafeArea, which changes
 * the frame once and then requests another layout.
 */
package com.dorrobex.engine.ui.view.safearea;

import com.dorrobex.referer.AppContext;
import com.dorrobex.style.parser.LayoutProperties;
import com.dorrobex.ui.container.ContainerLayout;
import com.dorrobex.layout.flex.FlexStyleable;

public class SafeAreaView extends ContainerLayout {

    /**
     * Reused buffer for getLocationInWindow; index 1 holds the y coordinate in window pixels, and
     * values up to 5 count as the top.
     */
    private int[] location = new int[2];

    private boolean laidOut;

    public SafeAreaView(AppContext context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // After the inset is applied, later layout passes skip the position check entirely.
        if(laidOut) {
            return;
        }
        getLocationInWindow(location);
        // Only a view at the top of the window takes the safe-area inset.
        if(location[1] <= 5) {
            // Posting moves the frame change out of the running layout pass. Several posts can
            // queue before laidOut is set, so applySafeArea checks the flag again.
            post(applyRunnable);
        }
    }

    Runnable applyRunnable = new Runnable() {
        @Override
        public void run() {
            applySafeArea();
        }
    };

    /**
     * True when the view has at least one child, which selects padding over a fixed height.
     */
    private boolean getState() {
        if(getChildCount() > 0) {
            return true;
        } else {
            return false;
        }
    }

    private void applySafeArea() {
        if(laidOut) {
            return;
        }
        laidOut = true;
        int top = SafeAreaInsets.getSafeAreaTop(getContext());
        FlexStyleable frame = LayoutProperties.getViewFrame(this);
        // The top margin is cleared so the view starts at the window top and the inset alone sets
        // the offset.
        frame.setMarginTop(0f);

        // Without children the view becomes a spacer of the inset's height,
        // otherwise the inset is applied as top padding.
        if(!getState()) {
            frame.setHeight((float) top);
            // The layout params height is set as well as the frame height, so both layout paths
            // see the spacer's size.
            getLayoutParams().height = top;
        } else {
            frame.setPaddingTop(top);
        }
        requestLayout();
    }

    @Override
    public String toString() {
        return "[safe-area]";
    }
}
