package com.uzmap.pkg.uzcore.bar;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * A layout that places each child at its left and top margin from its own top-left corner.
 */
public class PositionLayout extends FrameLayout {

    public PositionLayout(Context context) {
        super(context);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0, 0);
    }

    public static class MarginParams extends FrameLayout.LayoutParams {

        public MarginParams(int width, int height, int leftMargin, int topMargin) {
            super(width, height, Gravity.LEFT | Gravity.TOP);
            this.leftMargin = leftMargin;
            this.topMargin = topMargin;
        }
    }
}
