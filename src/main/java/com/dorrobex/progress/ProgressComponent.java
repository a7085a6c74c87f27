/*
 * Registers the "progress" view type: createView builds a ProgressBarView, and configure casts the
 * node and passes it to applyAttributes. That method runs the shared ProgressBarAttrs only when
 * the map has backgroundColor, and then always runs the superclass configure. getConverter hands
 * back the same handler, and update forwards to onAttributeChanged. A default size of 160 by 6 is
 * supplied.
 */
package com.dorrobex.progress;

import android.view.View;

import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.module.ComponentResult;
import com.dorrobex.ui.component.ViewBridgeComponent;

public class ProgressComponent extends ViewBridgeComponent {
    private final ProgressBarAttrs attrHandler;

    public ProgressComponent(AppContext context) {
        super(context);
        attrHandler = new ProgressBarAttrs(context);
    }

    @Override
    public String getType() {
        return "progress";
    }

    public void applyAttributes(ProgressBarView target, JsonMap attrs) {
        // Without a backgroundColor key, none of the progress-specific attributes in this map are
        // applied here.
        if (attrs.hasKey("backgroundColor")) {
            ProgressBarAttrs handler = getAttrHandler(target);
            handler.configure(target, attrs);
        }
        super.configure(target, attrs);
    }

    /**
     * The target is ignored: one handler, created in the constructor, serves every view of this
     * component.
     */
    public ProgressBarAttrs getAttrHandler(ProgressBarView target) {
        return attrHandler;
    }

    @Override
    public JsonMap getDefaultAttributes() {
        JsonMap attrs = new JsonMap();
        attrs.put("width", 160);
        attrs.put("height", 6);
        return attrs;
    }

    public ProgressBarView createProgressBar(JsonMap attrs) {
        return new ProgressBarView(getAndroidContext());
    }

    public void onAttributeChanged(String name, ProgressBarView target, String valueJson, boolean initEnv) {
        if ("activeend".equals(valueJson)) {
        }
    }

    @Override
    public View createView(JsonMap attrs) {
        return createProgressBar(attrs);
    }

    @Override
    public void update(String name, View target, String valueJson, boolean initEnv) {
        // A non-ProgressBarView target throws ClassCastException here, as it also does in
        // getConverter and configure.
        ProgressBarView p = (ProgressBarView) target;
        onAttributeChanged(name, p, valueJson, initEnv);
    }

    @Override
    public ComponentResult getConverter(Object node) {
        return getAttrHandler((ProgressBarView) node);
    }

    @Override
    public void configure(View node, JsonMap attrs) {
        applyAttributes((ProgressBarView) node, attrs);
    }
}
