package com.dorrobex.referer.ui.widget.component;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A component whose own views fill it (the video element around its player).
 */
public class ComponentView extends FrameLayout {

    public ComponentView(Context context) {
        super(context);
    }
}
