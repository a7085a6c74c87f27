/*
 * Registers the safe-area element type with the component bridge. It creates a plain SafeAreaView
 * for each element, supplies no default attributes and no converter, and leaves attribute handling
 * to the base class.
 */
package com.dorrobex.engine.ui.view.safearea;

import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.module.ComponentResult;
import com.dorrobex.ui.component.ViewBridgeComponent;

public class SafeAreaViewManager extends ViewBridgeComponent<SafeAreaView> {

    public SafeAreaViewManager(AppContext context) {
        super(context);
    }

    @Override
    public String getType() {
        return "safe-area";
    }

    @Override
    public JsonMap getDefaultAttributes() {
        return new JsonMap();
    }

    @Override
    public ComponentResult<SafeAreaView> getConverter(Object safeAreaView) {
        // No converter is offered for this type.
        return null;
    }

    @Override
    public SafeAreaView createView(JsonMap jsonMap) {
        return new SafeAreaView(getContext());
    }

    @Override
    public void configure(SafeAreaView view, JsonMap editor) {
        super.configure(view, editor);
    }
}
