package com.dorrobex.ui.style.layout;

import android.view.View;

import com.dorrobex.layout.flex.YogaViewBase;

/**
 * Marks a container's flex node for a new layout pass.
 */
public class LayoutHelper {

    public static void markDirty(View view) {
        // a container asks for layout while it is being constructed, before it has its node
        if (view instanceof YogaViewBase && ((YogaViewBase) view).getYogaNode() != null) {
            ((YogaViewBase) view).getYogaNode().dirty();
        }
    }
}
