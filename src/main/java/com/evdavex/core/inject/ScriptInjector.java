package com.evdavex.core.inject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Scripts of third-party libraries that pages get besides the bridge, by name; a name added again
 * replaces its script.
 */
public final class ScriptInjector {

    private static final Map<String, Entry> scripts = new LinkedHashMap<String, Entry>();

    private ScriptInjector() {
    }

    /**
     * @param fixedV3 the script needs the v3 page environment
     * @param justLoadForStart only the start page gets it
     */
    public static synchronized void append(String name, String script, boolean fixedV3, boolean justLoadForStart) {
        scripts.put(name, new Entry(script, fixedV3, justLoadForStart));
    }

    /** The scripts a page gets, in the order they were added. */
    public static synchronized List<String> getScripts(boolean startPage, boolean v3) {
        List<String> list = new ArrayList<String>();
        for (Entry e : scripts.values()) {
            if ((startPage || !e.justLoadForStart) && (v3 || !e.fixedV3)) {
                list.add(e.script);
            }
        }
        return list;
    }

    private static final class Entry {
        final String script;
        final boolean fixedV3;
        final boolean justLoadForStart;

        Entry(String script, boolean fixedV3, boolean justLoadForStart) {
            this.script = script;
            this.fixedV3 = fixedV3;
            this.justLoadForStart = justLoadForStart;
        }
    }
}
