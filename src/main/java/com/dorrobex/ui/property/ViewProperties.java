package com.dorrobex.ui.property;

import java.util.HashMap;

/**
 * The data-* values of a view, sent with its events as "dataset".
 */
public class ViewProperties extends HashMap<String, Object> {
    private static final long serialVersionUID = 1L;

    public void set(String key, Object value) {
        put(key, value);
    }
}
