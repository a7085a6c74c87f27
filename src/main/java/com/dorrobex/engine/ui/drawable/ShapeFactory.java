package com.dorrobex.engine.ui.drawable;

import com.dorrobex.drawable.shape.LineDrawable;
import com.dorrobex.drawable.shape.StateMapDrawable;

/**
 * Backgrounds of the compound buttons: for a shape type (1 check box, any other a round one), an
 * empty bordered shape when unchecked and the same shape with its two lines when checked.
 */
public final class ShapeFactory {

    private ShapeFactory() {
    }

    public static StateMapDrawable create(int type) {
        LineDrawable checked = new LineDrawable(type);
        checked.applySolidShape(true);
        StateMapDrawable drawable = new StateMapDrawable();
        drawable.addState(new int[] { android.R.attr.state_checked }, checked);
        drawable.addState(new int[] { -android.R.attr.state_checked }, new LineDrawable(type));
        return drawable;
    }
}
