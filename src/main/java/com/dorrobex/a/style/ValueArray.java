/*
 * Holds the parts of a multi-part CSS value in the order they were added. The value and unit this
 * object reports as a plain CssValue are taken from its first part.
 */
package com.dorrobex.a.style;

import java.util.ArrayList;
import java.util.List;

/**
 * A value made of several space-separated values ("10px 20px"); reads as its first value.
 */
public class ValueArray extends CssValue {
    private static final long serialVersionUID = 1L;

    private final List<CssValue> values;

    public ValueArray(int count) {
        this.values = new ArrayList<CssValue>(count);
    }

    public void add(CssValue value) {
        values.add(value);
        // Only the first part sets the inherited value and unit, and only if it is non-null; a
        // null first part leaves them unset for good.
        if (values.size() == 1 && value != null) {
            setValue(value);
            setUnit(value.getUnit());
        }
    }

    @Override
    public CssValue[] asArray() {
        return values.toArray(new CssValue[0]);
    }

    @Override
    public int getValueKind() {
        return 2;
    }
}
