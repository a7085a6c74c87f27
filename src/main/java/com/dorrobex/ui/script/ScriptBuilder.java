package com.dorrobex.ui.script;

import com.evdavex.common.data.ScriptException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes the data bindings of a template as a script object literal: for each view id, the view's
 * attributes and the data keys bound to them, e.g. {"title_t_1":{"text":"name"}}.
 */
public class ScriptBuilder {

    private final JSONObject root = new JSONObject();

    /** The bindings of one view: attribute to data key. */
    public static class ScriptBlock {
        final JSONObject values = new JSONObject();

        public void put(String attribute, String key) throws ScriptException {
            try {
                values.put(attribute, key);
            } catch (JSONException e) {
                throw new ScriptException("Could not write binding " + attribute, e);
            }
        }
    }

    public void append(String viewId, ScriptBlock block) throws ScriptException {
        try {
            root.put(viewId, block.values);
        } catch (JSONException e) {
            throw new ScriptException("Could not write bindings of " + viewId, e);
        }
    }

    @Override
    public String toString() {
        return root.toString();
    }
}
