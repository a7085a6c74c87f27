package com.dorrobex.ui.lookup;

/**
 * Views whose class styles are applied over their reset style.
 */
public interface Resettable {
}
