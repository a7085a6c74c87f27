package com.dorrobex.referer.ui.widget.scrolllayout;

import android.view.View;

import com.dorrobex.engine.ui.view.scrollbase.ScrollChildView;
import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.ui.container.ContainerComponent;

/**
 * Registers type "scroll-layout": a layer a scroll-view or list-view holds beside its scrolling
 * content (a scroll child of type 1, placed with ScrollLayoutParams), which stays in place while
 * the content scrolls.
 */
public class ScrollLayoutComponent extends ContainerComponent {

    public ScrollLayoutComponent(AppContext context) {
        super(context);
    }

    @Override
    public String getType() {
        return "scroll-layout";
    }

    @Override
    public View createView(JsonMap attrs) {
        return new ScrollChildView(getContext(), 1);
    }
}
