package com.dorrobex.core.view.component.switchbutton;

import com.dorrobex.referer.AppContext;
import com.dorrobex.ui.compound.CompoundButtonPropertySetter;

/**
 * The switch's properties: those of every compound button (value, checked, color…).
 */
public class SwitchStyler extends CompoundButtonPropertySetter<SwitchView> {

    public SwitchStyler(AppContext context) {
        super(context);
    }
}
