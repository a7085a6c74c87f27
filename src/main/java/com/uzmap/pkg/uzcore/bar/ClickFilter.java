/*
 * Tracks the last clicked view id and click time in static fields shared by every caller, so
 * `isDoubleClick` reports a second click on the same view id within the platform double-tap
 * timeout. `containsDoubleClick` walks a view group through `UzWebView.traverse` and reports
 * whether any visited child is a `ConsumableView` that says it is consumed.
 */
package com.uzmap.pkg.uzcore.bar;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.evdavex.core.ui.ConsumableView;

public class ClickFilter {

    final static int doubleTapTimeout = ViewConfiguration
            .getDoubleTapTimeout();

    /**
     * Shared by all views. Every `isDoubleClick` call overwrites it, so a click on a different
     * view resets the pairing.
     */
    static int lastViewId = -1;
    static long lastClickTime = SystemClock.elapsedRealtime();

    // true when the same view is clicked again within the double-tap timeout
    public static boolean isDoubleClick(View view) {
        // The previous values are read before being overwritten, so the comparison below uses the
        // click before this one.
        int lastId = lastViewId;
        long lastClick = lastClickTime;
        int id = view.getId();
        long now = SystemClock.elapsedRealtime();
        lastViewId = id;
        lastClickTime = now;
        // Example with a 300 ms timeout: clicks at 1000 and 1200 on the same id give 200 < 300, so
        // true. A third click at 1600 is compared with 1200, giving 400, so false.
        if (lastId == id && (now - lastClick) < doubleTapTimeout) {
            return true;
        }
        return false;
    }

    public static boolean containsDoubleClick(ViewGroup view) {
        // A one-element array lets the anonymous filter write the result back to this method.
        final Boolean[] found = new Boolean[] { false };
        UzWebView.traverse(view, new UzWebView.ViewFilter() {
            @Override
            public boolean accept(View child) {
                if (ClickFilter.isConsumed(child)) {
                    found[0] = true;
                    // The flag is set before returning true to `traverse`; the method's answer
                    // comes only from `found[0]`.
                    return true;
                }
                return false;
            }
        });
        return found[0];
    }

    private static boolean isConsumed(View view) {
        if (view instanceof ConsumableView)
            return ((ConsumableView) view).isConsumed();
        return false;
    }
}
