package com.dorrobex.engine.ui.widget.lookup;

import android.view.View;

/**
 * A container that holds item views outside its child list and lets them go on request.
 */
public interface ChildRegistryCallback {
    void detachItem(View view);
}
