/*
 * Property setter for containers. configure and getValue only delegate to ViewHelper, so
 * containers accept exactly the properties ViewHelper handles, typed to ContainerLayout
 * subclasses.
 */
package com.dorrobex.ui.container;

import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.ui.component.ViewHelper;

public class ContainerPropertySetter<T extends ContainerLayout> extends ViewHelper<T> {

    public ContainerPropertySetter(AppContext context) {
        super(context);
    }

    @Override
    public void configure(T view, JsonMap properties) {
        super.configure(view, properties);
    }

    @Override
    public Object getValue(T view, String property) {
        return super.getValue(view, property);
    }

}
