/*
 * Shows text upper-cased in the default locale. Overriding getTransformation bypasses the
 * inherited line-break replacement, and null passes through unchanged.
 */
package com.dorrobex.core.ui.widget.button;

import android.view.View;

/**
 * UpperCaseTransformation AllCaps
 */

public final class UpperCaseTransformation extends LineBreakTransformation {


    public UpperCaseTransformation() {
        super();
    }

    public CharSequence getTransformation(CharSequence source, View view) {
        return (source != null ? source.toString().toUpperCase() : source);
    }
}
