package com.dorrobex.ui.view.widget.frame.params;

import android.view.ViewGroup;

import com.dorrobex.ui.component.widget.layout.BaseLayout;

/**
 * The layout params of a view placed in a page container by code, with a width and a height.
 */
public class ViewLayoutParams extends BaseLayout.LayoutParams {

    public ViewLayoutParams(int width, int height) {
        super(new ViewGroup.LayoutParams(width, height));
    }
}
