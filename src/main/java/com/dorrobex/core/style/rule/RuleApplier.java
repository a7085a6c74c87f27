package com.dorrobex.core.style.rule;

import android.view.View;

import com.uzmap.pkg.R;
import com.dorrobex.referer.AppContext;
import com.dorrobex.a.style.ViewAttributes;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.style.background.ViewAttributeApplier;

import java.util.HashMap;
import java.util.Map;

/**
 * Styles of a view's states (":active", ":focus", ":disabled"): kept on the view by applyRule,
 * applied when the view enters the state; when it leaves it, the properties the state changed get
 * their values from the normal state's style again.
 */
public class RuleApplier {

    @SuppressWarnings("unchecked")
    private static Map<Integer, JsonMap> rulesOf(View view) {
        Map<Integer, JsonMap> rules = (Map<Integer, JsonMap>) view.getTag(R.id.dorrobex_state_rules);
        if (rules == null) {
            rules = new HashMap<Integer, JsonMap>();
            view.setTag(R.id.dorrobex_state_rules, rules);
        }
        return rules;
    }

    public static void applyRule(View view, int state, JsonMap style) {
        // The tag's, the class's and the id's styles each come here; a later one is added over the
        // ones before it.
        Map<Integer, JsonMap> rules = rulesOf(view);
        rules.put(state, ViewAttributes.mergeMaps(rules.get(state), style));
    }

    public static void applyState(AppContext page, View view, boolean entered, int state) {
        Map<Integer, JsonMap> rules = rulesOf(view);
        JsonMap style = rules.get(state);
        if (style == null || state == 0) {
            return;
        }
        if (!entered) {
            JsonMap normal = rules.get(0);
            JsonMap restore = new JsonMap();
            for (String key : style.keys()) {
                Object value = normal != null ? normal.getRaw(key) : null;
                if (value != null) {
                    restore.put(key, value);
                }
            }
            style = restore;
        }
        if (!style.isEmpty()) {
            new ViewAttributeApplier(page).applyStyle(view, JsonMap.singleton("style", style));
        }
    }
}
