package com.dorrobex.event;

import android.view.View;

/**
 * One receiver of a view's touches, registered on its TouchListener.
 */
public interface TouchHandler extends View.OnTouchListener {

    /** Drops any gesture in progress. */
    void reset();
}
