/*
 * Builds form container views and routes boolean attributes to them. createView delegates to
 * createFormElement, and the View-typed update casts to FormElement before the typed overload maps
 * "reset" and "submit" onto the element's click flags, passing every other key to the superclass.
 */
package com.dorrobex.form;

import android.view.View;

import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.ui.component.ViewBridgeComponent;

public class FormComponent extends ViewBridgeComponent {

    public FormComponent(AppContext context) {
        super(context);
    }

    @Override
    public String getType() {
        return "form";
    }
    
    /**
     * The attrs map is not read, so every new element starts with both click flags false.
     */
    public FormElement createFormElement(JsonMap attrs) {
        return new FormElement(getContext());
    }
    
    public void update(String app, FormElement view, String key, boolean value) {
        switch (key) {
            case "reset":
                view.setResetOnClick(value);
                break;
            case "submit":
                view.setSubmitOnClick(value);
                break;
            default:
                super.update(app, view, key, value);
                break;
        }
    }

    @Override
    public View createView(JsonMap attrs) {
        return createFormElement(attrs);
    }

    @Override
    public void update(String app, View view, String key, boolean value) {
        // The cast means this update must only receive views made by createView; any other view
        // type throws ClassCastException.
        update(app, (FormElement) view, key, value);
    }

}
