/*
 * Moves a view out of its parent into this full-screen dialog and later puts it back in the same
 * slot. showView saves the parent, the child index, the layout params and the activity's requested
 * orientation before changing them. restoreView uses those saved values, so it does nothing until
 * showView has run, and it clears view so that a second call returns early. Back presses go to the
 * BackListener when one is set.
 */
package com.dorrobex.media.controller;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows a view over the whole screen in a given orientation, then puts it back where it was.
 */
public class FullscreenDialog extends Dialog {

    public interface BackListener {
        void onBack();
    }

    private final Activity activity;
    private BackListener backListener;
    private View view;
    private ViewGroup parent;
    private int index;
    private ViewGroup.LayoutParams params;
    private int orientation;

    public FullscreenDialog(Activity activity) {
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.activity = activity;
    }

    public void setBackListener(BackListener backListener) {
        this.backListener = backListener;
    }

    public void showView(View view, int orientation) {
        this.view = view;
        parent = (ViewGroup) view.getParent();
        if (parent != null) {
            index = parent.indexOfChild(view);
            params = view.getLayoutParams();
            // Removed first because a view can have only one parent, and setContentView below
            // would refuse a view that still has one.
            parent.removeView(view);
        }
        setContentView(view);
        // Read before the new orientation is requested, so restoreView can return the activity to
        // what it had.
        this.orientation = activity.getRequestedOrientation();
        activity.setRequestedOrientation(orientation);
    }

    public void restoreView() {
        if (view == null) {
            return;
        }
        ((ViewGroup) view.getParent()).removeView(view);
        if (parent != null) {
            parent.addView(view, index, params);
        }
        activity.setRequestedOrientation(orientation);
        view = null;
    }

    @Override
    public void onBackPressed() {
        if (backListener != null) {
            backListener.onBack();
        } else {
            super.onBackPressed();
        }
    }
}
