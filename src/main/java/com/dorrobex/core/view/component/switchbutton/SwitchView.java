package com.dorrobex.core.view.component.switchbutton;

import android.content.Context;
import android.widget.Switch;

import com.dorrobex.event.SliderValue;
import com.dorrobex.ui.component.ViewFactory;
import com.dorrobex.ui.lookup.Checkable;
import com.dorrobex.ui.lookup.Resettable;

/**
 * The switch of a native page; in a form it is sent under its name as true or false.
 */
public class SwitchView extends Switch implements Checkable, Resettable {

    public SwitchView(Context context) {
        super(context);
    }

    public void setSwitchState(boolean on) {
        setChecked(on);
    }

    @Override
    public SliderValue getBinder() {
        String name = ViewFactory.getViewType(this);
        return name == null ? null : new SliderValue(name, isChecked());
    }

    @Override
    public void refresh() {
        setChecked(false);
    }

    @Override
    public int getState() {
        return 2;
    }

    @Override
    public String toString() {
        return "[switch]";
    }
}
