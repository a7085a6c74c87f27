package com.evdavex.common.script;

import com.evdavex.core.inject.ScriptInjector;

import java.util.List;

/**
 * The third-party scripts added through ThirdManager.appendJS (ScriptInjector) as parts of the
 * bridge script: plain ones run before the bridge, those that need the v3 page environment run
 * inside it, after the page API.
 */
public final class ExtensionScript {

    private ExtensionScript() {
    }

    /** The plain scripts, or null when there are none. */
    public static String prefixScript() {
        List<String> plain = ScriptInjector.getScripts(false, false);
        return plain.isEmpty() ? null : join(plain);
    }

    public static String windowScript() {
        List<String> v3 = ScriptInjector.getScripts(false, true);
        v3.removeAll(ScriptInjector.getScripts(false, false));
        return join(v3);
    }

    public static String globalScript() {
        return windowScript();
    }

    private static String join(List<String> scripts) {
        StringBuilder sb = new StringBuilder();
        for (String s : scripts) {
            sb.append(s).append(";\n");
        }
        return sb.toString();
    }
}
