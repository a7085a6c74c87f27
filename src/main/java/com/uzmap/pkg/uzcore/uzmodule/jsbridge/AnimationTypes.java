package com.uzmap.pkg.uzcore.uzmodule.jsbridge;

import java.util.HashMap;
import java.util.Map;

/**
 * The animation names of the page API as the numbers AnimationPresets builds from: the type
 * (push, movein, fade...) and its direction (from_right, from_left, from_top, from_bottom).
 */
public final class AnimationTypes {

    private static final Map<String, Integer> NAMES = new HashMap<String, Integer>();

    static {
        String[] types = {"push", "movein", "fade", "flip", "reveal", "ripple", "curl", "un_curl", "suck", "cube"};
        for (int i = 0; i < types.length; i++) {
            NAMES.put(types[i], i);
        }
        NAMES.put("none", -1);
        String[] subTypes = {"from_right", "from_left", "from_top", "from_bottom"};
        for (int i = 0; i < subTypes.length; i++) {
            NAMES.put(subTypes[i], i);
        }
    }

    private AnimationTypes() {
    }

    public static int parse(String name, int def) {
        Integer value = name != null ? NAMES.get(name) : null;
        return value != null ? value : def;
    }
}
