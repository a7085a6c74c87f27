/*
 * Builds the plain check box widget for the "checkbox" type: createButton hands back the box made
 * by createCheckBox, a left-aligned SimpleCheckBox with LineBreakTransformation applied, and the
 * default attributes size it 25 by 25.
 */
package com.dorrobex.a.i.a.checkbox;

import android.view.Gravity;
import android.widget.Button;
import android.widget.CheckBox;

import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.ui.compound.CompoundButtonComponent;
import com.dorrobex.core.ui.widget.button.LineBreakTransformation;

public class CheckBoxComponent extends CompoundButtonComponent {

    /**
     * Reported by getType; since it is a protected, non-final field, a subclass can change the
     * reported type name.
     */
    protected String typeName = "checkbox";

    public CheckBoxComponent(AppContext context) {
        super(context);
    }

    @Override
    public String getType() {
        return typeName;
    }

    @Override
    public JsonMap getDefaultAttributes() {
        // A fresh map is built on each call, so a caller that edits the returned defaults does not
        // affect later calls.
        JsonMap m =  new JsonMap();
        m.put("height", 25);
        m.put("width", 25);
        return m;
    }

    public CheckBox createCheckBox(JsonMap attributes) {
        // SimpleCheckBox drops the platform button drawable and draws its look through its own
        // background.
        CheckBox radiobutton = new SimpleCheckBox(getAndroidContext());
        radiobutton.setGravity(Gravity.START);
        radiobutton.setTransformationMethod(new LineBreakTransformation());
        return radiobutton;
    }


    @Override
    public Button createButton(JsonMap attributes) {
        return createCheckBox(attributes);
    }
}
