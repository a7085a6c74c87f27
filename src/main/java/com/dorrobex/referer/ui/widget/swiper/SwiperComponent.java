package com.dorrobex.referer.ui.widget.swiper;

import android.view.View;

import com.dorrobex.module.ComponentResult;
import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.swiper.SwiperEventListener;
import com.dorrobex.swiper.SwiperLayout;
import com.dorrobex.ui.component.ViewBridgeComponent;

/**
 * Registers type "swiper", backed by SwiperLayout; its swiper-item children become the pages.
 */
public class SwiperComponent extends ViewBridgeComponent {
    private final SwiperAttributeHandler attributeHandler;

    public SwiperComponent(AppContext context) {
        super(context);
        attributeHandler = new SwiperAttributeHandler(context);
    }

    @Override
    public String getType() {
        return "swiper";
    }

    @Override
    public View createView(JsonMap attrs) {
        return new SwiperLayout(getContext());
    }

    @Override
    public ComponentResult getConverter(Object view) {
        return attributeHandler;
    }

    /**
     * "itemclick" installs or drops the item listener; "change" is always sent by the adapter.
     */
    @Override
    protected void update(String id, View view, String eventName, boolean register) {
        if ("itemclick".equals(eventName)) {
            SwiperLayout layout = (SwiperLayout) view;
            layout.setItemClickListener(register ? new SwiperEventListener(getContext(), layout) : null);
        }
    }
}
