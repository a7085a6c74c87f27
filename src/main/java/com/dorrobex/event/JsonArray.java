package com.dorrobex.event;

import java.util.ArrayList;

/**
 * A JSON array of plain values, the list counterpart of JsonObject.
 */
public class JsonArray extends ArrayList<Object> {
    private static final long serialVersionUID = 1L;
}
