package com.dorrobex.core.style.rule;

/**
 * The view states a style sheet can style: the normal state (0, the rule itself), pressed
 * (":active"), focused (":focus") and disabled (":disabled"), as android state attributes
 * (disabled is minus state_enabled).
 */
public class RuleBatch {

    static final int[] STATES = {0, android.R.attr.state_pressed, android.R.attr.state_focused,
            -android.R.attr.state_enabled};
    static final String[] SELECTORS = {"", ":active", ":focus", ":disabled"};

    public interface RuleCallback {
        void onRule(int state);
    }

    public static void forEachRule(RuleCallback callback) {
        for (int state : STATES) {
            callback.onRule(state);
        }
    }

    /** The selector suffix of a state, null for one not styled. */
    public static String selectorOf(int state) {
        for (int i = 0; i < STATES.length; i++) {
            if (STATES[i] == state) {
                return SELECTORS[i];
            }
        }
        return null;
    }
}
