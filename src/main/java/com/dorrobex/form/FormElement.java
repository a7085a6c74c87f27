/*
 * Form container that gathers and clears the values of its Checkable descendants and reports them
 * to script. getState, when submitOnClick is set, walks the subtree, puts each Checkable binder's
 * key and value into a JsonObject and sends it as a "submit" event to the dispatcher the view
 * registry returns for this view. reset always refreshes every Checkable descendant and, when
 * resetOnClick is set, then sends an argument-less "reset". FormComponent's boolean attribute
 * updates set both flags.
 */
package com.dorrobex.form;

import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.referer.AppContext;
import com.dorrobex.script.ScriptObjectWrapper;
import com.dorrobex.ui.container.ContainerLayout;
import com.dorrobex.ui.lookup.Checkable;
import com.dorrobex.ui.lookup.FormState;
import com.dorrobex.event.CustomEvent;
import com.dorrobex.event.JsonObject;
import com.dorrobex.event.SliderValue;
import com.dorrobex.util.ViewTreeWalker;

public class FormElement extends ContainerLayout implements FormState {
    /**
     * Both flags default to false, so no script event fires until FormComponent's update turns one
     * on.
     */
    private boolean submitOnClick;
    private boolean resetOnClick;
    
    public FormElement(AppContext context) {
        super(context);
    }

    public void setSubmitOnClick(boolean setValue) {
        this.submitOnClick = setValue;
    }

    public void setResetOnClick(boolean setValue) {
        this.resetOnClick = setValue;
    }


    @Override
    public void getState() {
        if (!submitOnClick) {
            return;
        }
        
        // A null lookup means there is no script target, and the submit is skipped without
        // collecting values.
        ScriptObjectWrapper dispatcher = getAppContext().getViewRegistry().getLocationOf(this);
        if (dispatcher != null) {
            CustomEvent params = new CustomEvent();
            params.putDetail("value", collectValues(this));
            dispatcher.invokeRaw("submit", params);
        }
    }

    @Override
    public void reset() {
        // Clearing happens before the flag check, so fields are refreshed even when no reset event
        // is sent.
        clearFields();

        if (!resetOnClick) {
            return;
        }
        
        ScriptObjectWrapper dispatcher = getAppContext().getViewRegistry().getLocationOf(this);
        if (dispatcher != null) {
            dispatcher.invokeNoArgs("reset");
        }
    }

    private JsonObject collectValues(ViewGroup viewGroup) {
        final JsonObject values = new JsonObject();
        
        // The walker is typed to View, so every visited view is checked; only Checkable views with
        // a non-null binder add an entry.
        ViewTreeWalker.walk(this, new ViewTreeWalker.TypedViewVisitor<View>(View.class) {
            @Override
            public void onVisit(View view) {
                if (view instanceof Checkable){
                    Checkable checkView = (Checkable) view;
                    SliderValue pair = checkView.getBinder();
                    if (pair != null) {
                        values.put(pair.key, pair.value);
                    }
                }
            }
        });
        
        return values;
    }

    private void clearFields() {
        ViewTreeWalker.walk(this, new ViewTreeWalker.TypedViewVisitor<View>(View.class) {
            @Override
            public void onVisit(View view) {
                if (view instanceof Checkable){
                    Checkable checkView = (Checkable) view;
                    checkView.refresh();
                }
            }
        });
    }
    
}
