package com.dorrobex.core.ui.lifecycle;

import android.view.View;

/**
 * A page view entered a window: its drawables take its current state (pressed, disabled ...).
 */
public class ViewAttacher {

    public static void onViewAttached(View view) {
        view.refreshDrawableState();
    }
}
