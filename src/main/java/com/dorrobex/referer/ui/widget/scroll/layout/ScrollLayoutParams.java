package com.dorrobex.referer.ui.widget.scroll.layout;

import android.widget.FrameLayout;

/**
 * The place of a layer in a scroll view's frame (its content, or a layer over it).
 */
public class ScrollLayoutParams extends FrameLayout.LayoutParams {

    public ScrollLayoutParams(int width, int height) {
        super(width, height);
    }
}
