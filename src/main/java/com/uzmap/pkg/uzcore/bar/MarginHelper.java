/*
 * Collects pending top and bottom offsets and subtracts them from a view's margins. applyMargins
 * applies the offsets and then zeroes them, so the same offsets are not subtracted twice.
 */
package com.uzmap.pkg.uzcore.bar;

import android.view.ViewGroup;

public class MarginHelper {

    private int topOffset = 0;

    private int bottomOffset = 0;

    public void addTopOffset(int offset) {
        this.topOffset += offset;
    }

    public void removeTopOffset(int offset) {
        this.topOffset -= offset;
    }

    public void addBottomOffset(int offset) {
        this.bottomOffset += offset;
    }

    public void removeBottomOffset(int offset) {
        this.bottomOffset -= offset;
    }

    public void applyMargins(ViewGroup.MarginLayoutParams params) {
        shrinkMargins(params);
        reset();
    }

    public void reset() {
        topOffset = 0;
        bottomOffset = 0;
    }

    public void shrinkMargins(ViewGroup.MarginLayoutParams params) {
        // Only positive totals shrink a margin. After addTopOffset(20), addTopOffset(10) and
        // removeTopOffset(5), the top margin drops by 25, for example from 100 to 75. A total of
        // zero or less leaves the margin unchanged.
        if (topOffset > 0) {
            params.topMargin -= topOffset;
        }
        if (bottomOffset > 0) {
            params.bottomMargin -= bottomOffset;
        }
    }
}
