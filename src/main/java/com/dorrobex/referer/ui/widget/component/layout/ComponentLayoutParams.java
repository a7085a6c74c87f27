/*
 * Gives a component's child views layout params in CSS form. Edges, width and height are strings
 * such as "100%" or "auto", and each setter passes its value on to the matching BaseLayout setter.
 */
package com.dorrobex.referer.ui.widget.component.layout;

import android.view.ViewGroup;

import com.dorrobex.ui.component.widget.layout.BaseLayout;

/**
 * Flex layout params of a component's own child views, set as CSS values ("100%", "auto").
 */
public class ComponentLayoutParams extends BaseLayout.LayoutParams {

    public ComponentLayoutParams(int width, int height) {
        // The pixel width and height are wrapped in a plain ViewGroup.LayoutParams for the base
        // class constructor.
        super(new ViewGroup.LayoutParams(width, height));
    }

    /** 0 static, 1 relative, 2 absolute. */
    public void setPosition(int position) {
        setPositionType2(position);
    }

    public void setPositionMode(int position) {
        // Has the same effect as setPosition, because both call setPositionType2 with the same
        // int.
        setPositionType2(position);
    }

    public void setWidth(String width) {
        // Takes the CSS string as it is, with no pixel conversion here.
        setWidthPercent(width);
    }

    public void setHeight(String height) {
        setHeightPercent(height);
    }

    public void setMaxHeight(float maxHeight) {
        // Unlike the other setters, the maximum height is a plain float and not a string.
        setMaxHeight3(maxHeight);
    }

    public void setLeft(String left) {
        setLeftPercent(left);
    }

    public void setTop(String top) {
        setTopPercent(top);
    }

    public void setRight(String right) {
        setRightPercent(right);
    }

    public void setBottom(String bottom) {
        setBottomPercent(bottom);
    }
}
