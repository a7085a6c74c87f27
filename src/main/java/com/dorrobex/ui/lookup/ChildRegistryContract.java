package com.dorrobex.ui.lookup;

import com.dorrobex.referer.JsonMap;

/**
 * A container that takes the element descriptions of its children when it is placed.
 */
public interface ChildRegistryContract {

    void setState(JsonMap elements);
}
