package com.dorrobex.a.style;

import com.dorrobex.core.style.rule.RuleBatch;
import com.dorrobex.referer.JsonMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The styles a selector gives a view: its declarations, those of its states, and the names of the
 * rules they came from.
 */
public class ViewAttributes {

    private String name;
    private final List<String> names = new ArrayList<String>();
    private JsonMap style;
    private final Map<Integer, JsonMap> stateStyles = new HashMap<Integer, JsonMap>();
    private JsonMap resetStyle;

    public static ViewAttributes create(String selector, StyleEntry entry) {
        final ViewAttributes attributes = new ViewAttributes();
        attributes.name = selector;
        attributes.style = entry.getStyle(selector);
        attributes.resetStyle = entry.getStyle(selector + "::reset");
        RuleBatch.forEachRule(new RuleBatch.RuleCallback() {
            @Override
            public void onRule(int state) {
                JsonMap s = state == 0 ? null : entry.getStyle(selector, state);
                if (s != null) {
                    attributes.stateStyles.put(state, s);
                }
            }
        });
        return attributes;
    }

    /** The declarations as attributes of the view. */
    public JsonMap getAttributes() {
        return style != null ? style.copy() : null;
    }

    public JsonMap getStyle() {
        return style;
    }

    public JsonMap getStyleForState(int state) {
        return state == 0 ? style : stateStyles.get(state);
    }

    public JsonMap getResetStyle() {
        return resetStyle;
    }

    /** Adds the other's declarations over these. */
    public void merge(ViewAttributes other) {
        style = mergeMaps(style, other.style);
        resetStyle = mergeMaps(resetStyle, other.resetStyle);
        for (Map.Entry<Integer, JsonMap> e : other.stateStyles.entrySet()) {
            stateStyles.put(e.getKey(), mergeMaps(stateStyles.get(e.getKey()), e.getValue()));
        }
    }

    /** A copy of base with over's entries added over it; base itself when over is null. */
    public static JsonMap mergeMaps(JsonMap base, JsonMap over) {
        if (over == null) {
            return base;
        }
        JsonMap result = base != null ? base.copy() : new JsonMap();
        result.putAll(over);
        return result;
    }

    public void addName(String name) {
        names.add(name);
    }

    public String getName() {
        return name;
    }

    public boolean isEmpty() {
        return (style == null || style.isEmpty()) && stateStyles.isEmpty();
    }
}
