package com.dorrobex.core.ui.helper;

import android.widget.EditText;

/**
 * Takes the platform look off an edit field, so page styles alone decide it.
 */
public class EditViewHelper {

    public static void resetStyle(EditText view) {
        view.setBackground(null);
    }
}
