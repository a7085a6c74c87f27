/*
 * Exposes an int state, a SliderValue and a refresh call; CompoundButtonPropertySetter treats
 * state 1 as checked.
 */
package com.dorrobex.ui.lookup;

import com.dorrobex.event.SliderValue;

public interface Checkable {
    public int getState();

    SliderValue getBinder();

    void refresh();
}
