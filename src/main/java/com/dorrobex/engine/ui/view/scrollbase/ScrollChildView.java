package com.dorrobex.engine.ui.view.scrollbase;

import com.dorrobex.referer.AppContext;
import com.dorrobex.ui.container.ContainerLayout;

/**
 * A child a scroll view keeps apart from its content: type 0 is the refresher (it must also be a
 * ScrollController), any other type is attached beside the content.
 */
public class ScrollChildView extends ContainerLayout {
    private final int childType;

    public ScrollChildView(AppContext context, int childType) {
        super(context);
        this.childType = childType;
    }

    public int getChildType() {
        return childType;
    }
}
