/*
 * Registers "container" components. createView builds a ContainerLayout, and both getConverter
 * overloads return the one ContainerPropertySetter created with the component, so every container
 * view shares it.
 */
package com.dorrobex.ui.container;

import android.view.View;

import com.dorrobex.module.ComponentResult;
import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.ui.component.ViewBridgeComponent;

public class ContainerComponent<T extends ContainerLayout> extends ViewBridgeComponent {
    private final ContainerPropertySetter<T> binder;

    public ContainerComponent(AppContext context) {
        super(context);
        binder = new ContainerPropertySetter<>(context);
    }

    @Override
    public String getType() {
        return "container";
    }

    public ComponentResult<T> getConverter(T view) {
        return binder;
    }

    public T createContainer(JsonMap map) {
        // The map is not read; every container starts as a plain ContainerLayout cast to T.
        T container = (T) new ContainerLayout(getContext());
        return container;
    }

    @Override
    public View createView(JsonMap properties) {
        return createContainer(properties);
    }

    @Override
    public ComponentResult getConverter(Object view) {
        return getConverter((T) view);
    }
}
