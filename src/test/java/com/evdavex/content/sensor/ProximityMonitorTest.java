/*
 * Checks that the keyboard height, taken from the visible window frame, reaches ProximityMonitor
 * listeners, and that KeyboardAdjuster resizes the content to the visible area. Content lets the
 * test set the bottom of the visible frame. Each dispatched global layout makes the attached code
 * read that frame again. The ActiveInput shadow makes the focused EditText count as served by the
 * input method.
 */
package com.evdavex.content.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ProximityMonitorTest.ActiveInput.class)
public class ProximityMonitorTest {

    /** Robolectric's input method manager serves no view; here the focused field is served. */
    @Implements(InputMethodManager.class)
    public static class ActiveInput extends ShadowInputMethodManager {
        @Implementation
        @Override
        protected boolean isActive(View view) {
            // Answers true for any view passed in.
            return true;
        }
    }

    /** Content whose visible frame ends where the keyboard would begin. */
    static class Content extends FrameLayout {
        int visibleBottom;

        Content(Context context) {
            super(context);
        }

        @Override
        public void getWindowVisibleDisplayFrame(Rect outRect) {
            // Width comes from the root view; only the bottom changes between layouts.
            outRect.set(0, 0, getRootView().getWidth(), visibleBottom);
        }
    }

    @Test
    public void keyboardHeightReachesListenersAndResizesContent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Content content = new Content(activity);
        EditText edit = new EditText(activity);
        content.addView(edit);
        activity.setContentView(content);
        edit.requestFocus();
        final List<String> seen = new ArrayList<>();
        ProximityListener listener = new ProximityListener() {
            @Override
            public void onProximityChanged(ProximityState state) {
                // Records each state as near and distance, e.g. "true 300".
                seen.add(state.near + " " + state.distance);
            }
        };
        com.evdavex.app.util.KeyboardAdjuster.attach(activity);
        ProximityMonitor.getInstance(activity).addListener(listener);
        int total = content.getRootView().getHeight();
        // The status bar height is part of the gap below the visible frame but not of the
        // keyboard, so it is taken off the visible bottom as well.
        int bar = ScreenUtils.getStatusBarHeight(activity);

        // For example, a root 800 tall with a 25 status bar gives a visible bottom of 475 and a
        // reported distance of 300.
        content.visibleBottom = total - 300 - bar;
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        // The adjuster shrinks the content height to the visible bottom.
        assertEquals(content.visibleBottom, content.getLayoutParams().height);
        content.visibleBottom = total;
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        // A full-height frame means the keyboard closed, so the height returns to MATCH_PARENT and
        // the listener gets "false 0".
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, content.getLayoutParams().height);

        assertEquals(List.of("true 300", "false 0"), seen);
        assertTrue(ProximityMonitor.getInstance(activity).isRegistered());
        ProximityMonitor.getInstance(activity).removeListener(listener);
        // Removing the only listener unregisters the monitor.
        assertFalse(ProximityMonitor.getInstance(activity).isRegistered());
    }
}
