package com.dorrobex.ui.style;

import com.dorrobex.a.style.CssValue;

import java.util.ArrayList;

/**
 * The values read from one style declaration.
 */
public class CssValueList extends ArrayList<CssValue> {
    private static final long serialVersionUID = 1L;

    public CssValueList(int capacity) {
        super(capacity);
    }
}
