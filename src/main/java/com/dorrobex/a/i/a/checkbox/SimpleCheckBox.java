/*
 * Check box drawn by its background instead of the platform button image. The constructor applies
 * the small text style, removes the button drawable and sets a background from ShapeFactory.
 * getBinder reports the box's value only while it is checked, refresh unchecks it, and getState
 * returns 1.
 */
package com.dorrobex.a.i.a.checkbox;

import android.content.Context;
import android.widget.CheckBox;

import com.dorrobex.a.style.TextViewStyler;
import com.dorrobex.ui.component.ViewFactory;
import com.dorrobex.engine.ui.drawable.ShapeFactory;
import com.dorrobex.drawable.shape.StateMapDrawable;
import com.dorrobex.event.SliderValue;
import com.dorrobex.ui.lookup.Checkable;
import com.dorrobex.ui.lookup.Resettable;

public class SimpleCheckBox extends CheckBox implements Checkable, Resettable {

    private StateMapDrawable  background;

    public SimpleCheckBox(Context context) {
        super(context);
        TextViewStyler.setSmallStyle(this);
        // With the button drawable removed, the box's look comes from the background set below.
        this.setButtonDrawable(null);
        background = ShapeFactory.create(1);
        setBackground(background);
    }

    @Override
    public SliderValue getBinder() {
        String type = ViewFactory.getViewType(this);
        if (type == null) {
            return null;
        }
        // tag holding the value of this box
        String v = (String) getTag(2130968581);
        // Only a checked box reports: its value tag, or "on" without one.
        if (!isChecked()) {
            return null;
        }
        return new SliderValue(type, (v != null) ? v : "on");
    }

    @Override
    public void refresh() {
        // If a CheckBoxGroup tracks this box, unchecking a checked box also fires the group's
        // shared listener.
        setChecked(false);
    }

    @Override
    public int getState() {
        return 1;
    }

    @Override
    public String toString() {
        return "[check-box]";
    }

}
