/*
 * Creates StickyElement views and wires their configuration. createView delegates to
 * createStickyElement, the boolean "scroll" attribute switches the element's script scroll events
 * on or off, and getConverter returns the component's single StickyAttributeHandler, which applies
 * the offset-top and container attributes.
 */
package com.dorrobex.sticky;

import android.view.View;

import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.module.ComponentResult;
import com.dorrobex.ui.component.ViewBridgeComponent;

public class StickyComponent extends ViewBridgeComponent {
    /**
     * One handler is built per component and handed out for every element it creates.
     */
    private final StickyAttributeHandler attributeHandler;

    public StickyComponent(AppContext context) {
        super(context);
        this.attributeHandler = new StickyAttributeHandler(context);
    }
    
    @Override
    public String getType() {
        return "sticky";
    }

    /**
     * The view argument is not read; every element receives the same handler instance.
     */
    public StickyAttributeHandler getAttributeHandler(StickyElement view) {
        return attributeHandler;
    }
    
    public StickyElement createStickyElement(JsonMap attrs) {
        return new StickyElement(getContext());
    }
    
    public void update(String app, StickyElement view, String key, boolean value) {
        // Enabling "scroll" makes the element look up its script dispatcher at that moment.
        if ("scroll".equals(key)) {
            view.setSticky(value);
        } else {
            super.update(app, view, key, value);
        }
    }

    @Override
    public View createView(JsonMap attrs) {
        return createStickyElement(attrs);
    }

    @Override
    public void update(String app, View view, String key, boolean value) {
        update(app, (StickyElement) view, key, value);
    }

    @Override
    public ComponentResult getConverter(Object state) {
        // The cast requires state to be a StickyElement or null; any other type throws
        // ClassCastException.
        return getAttributeHandler((StickyElement) state);
    }

}
