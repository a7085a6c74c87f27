package com.dorrobex.core.ui.widget.contract;

import android.view.View;

/**
 * A parent that removes its children itself.
 */
public interface Detachable {

    void detachChild(View child);
}
