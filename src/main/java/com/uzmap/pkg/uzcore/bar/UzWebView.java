package com.uzmap.pkg.uzcore.bar;

import android.view.View;
import android.view.ViewGroup;

/**
 * Walks a view tree.
 */
final class UzWebView {

    private UzWebView() {
    }

    /** Visits the views under the group, depth first, until the filter accepts one. */
    static boolean traverse(ViewGroup group, ViewFilter filter) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (filter.accept(child)) {
                return true;
            }
            if (child instanceof ViewGroup && traverse((ViewGroup) child, filter)) {
                return true;
            }
        }
        return false;
    }

    interface ViewFilter {

        boolean accept(View view);
    }
}
