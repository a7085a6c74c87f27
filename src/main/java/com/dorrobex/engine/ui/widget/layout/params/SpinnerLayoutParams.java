package com.dorrobex.engine.ui.widget.layout.params;

import android.view.ViewGroup;

import com.dorrobex.ui.component.widget.layout.BaseLayout;

/**
 * Layout params of the spinner inside a select: a size of 0 fills the select on that side.
 */
public class SpinnerLayoutParams extends BaseLayout.LayoutParams {

    public SpinnerLayoutParams(int width, int height) {
        super(new ViewGroup.LayoutParams(width > 0 ? width : MATCH_PARENT, height > 0 ? height : MATCH_PARENT));
    }
}
