/*
 * Registers the "image" component: it creates ImageLoadView instances, gives every view the one
 * shared ImageAttrHandler as converter, and turns event subscriptions into flags on a per-view
 * ImageLoadReporter. Only "load" and "error" are handled here; other event names go to the base
 * component.
 */
package com.dorrobex.widget.image;

import android.view.View;

import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.module.ComponentResult;
import com.dorrobex.ui.component.ViewBridgeComponent;
import com.dorrobex.ui.component.ViewFactory;

public class ImageModule extends ViewBridgeComponent {

    private final ImageAttrHandler attrHandler;

    public ImageModule(AppContext engine) {
        super(engine);
        this.attrHandler = new ImageAttrHandler(engine);
    }

    @Override
    public String getType() {
        return "image";
    }

    public ImageAttrHandler getAttrHandler(ImageLoadView view) {
        // The view argument is unused; every view shares the same handler.
        return attrHandler;
    }

    public ImageLoadView createImageView(JsonMap properties) {
        return new ImageLoadView(getContext());
    }

    public void update(String name, ImageLoadView view, String event, boolean enabled) {
        switch (event) {
            case "load":
                applyLoadEvent(view, enabled);
                break;
            case "error":
                applyErrorEvent(view, enabled);
                break;
            default:
                super.update(name, view, event, enabled);
                break;
        }
    }

    private void applyLoadEvent(ImageLoadView view, boolean enabled) {
        getOrCreateReporter(view).setLoadEnabled(enabled);
    }

    private void applyErrorEvent(ImageLoadView view, boolean enabled) {
        getOrCreateReporter(view).setErrorEnabled(enabled);
    }

    private ImageLoadReporter getOrCreateReporter(ImageLoadView view) {
        // At most one reporter per view; later calls reuse it, so both event flags live on the
        // same object.
        ImageLoadReporter l = view.getListener();

        if (l != null) {
            return l;
        }

        View target = view;
        String fullId;

        // When the view has an id and the base part of it resolves to a view, that view's node
        // info becomes the callback; otherwise the image's own is used.
        if ((fullId = ViewFactory.getViewId(view)) != null) {
            String baseId = ViewFactory.getBaseId(fullId);
            View holder = getViewById(baseId);

            if (holder != null) {
                target = holder;
            }
        }

        l = new ImageLoadReporter(view, getNodeInfo(target));

        view.setListener(l);
        return l;
    }

    @Override
    public View createView(JsonMap properties) {
        return createImageView(properties);
    }

    @Override
    public void update(String name, View view, String event, boolean enabled) {
        // Casts without a check, so only ImageLoadView instances may reach this component.
        update(name, (ImageLoadView) view, event, enabled);
    }

    @Override
    public ComponentResult getConverter(Object view) {
        return getAttrHandler((ImageLoadView) view);
    }

}
