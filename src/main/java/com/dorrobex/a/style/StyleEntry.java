package com.dorrobex.a.style;

import com.dorrobex.core.style.rule.RuleBatch;
import com.dorrobex.referer.JsonMap;

/**
 * One style sheet of a page: its selectors with their declarations, and the path its relative
 * urls start from.
 */
public class StyleEntry {

    private final JsonMap tree;
    private String basePath;

    public StyleEntry(JsonMap tree) {
        this.tree = tree;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    public String getBasePath() {
        return basePath;
    }

    /** Whether the sheet styles the selector, in any of its states. */
    public boolean matches(String selector) {
        if (tree.hasKey(selector)) {
            return true;
        }
        for (String suffix : new String[]{":active", ":focus", ":disabled"}) {
            if (tree.hasKey(selector + suffix)) {
                return true;
            }
        }
        return false;
    }

    /** The declarations of a selector, null when the sheet has none. */
    public JsonMap getStyle(String selector) {
        return tree.getObject(selector);
    }

    JsonMap getStyle(String selector, int state) {
        String suffix = RuleBatch.selectorOf(state);
        return suffix == null ? null : getStyle(selector + suffix);
    }
}
