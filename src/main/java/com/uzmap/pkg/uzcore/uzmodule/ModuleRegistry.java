package com.uzmap.pkg.uzcore.uzmodule;

import com.uzmap.pkg.uzapp.AppState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The native modules the app package declares (its module json asset): module classes by name,
 * application delegates, and pull-to-refresh headers by name.
 *
 * <pre>{"modules":[{"name":"..","class":".."}], "delegates":[".."], "refreshHeaders":{"name":"class"}, "embedded":false}</pre>
 */
public final class ModuleRegistry {

    private static ModuleRegistry instance;
    private static boolean embedded;

    private final Map<String, String> modules = new HashMap<String, String>();
    private final Map<String, String> refreshHeaders = new HashMap<String, String>();
    private final List<String> delegateClasses = new ArrayList<String>();
    private List<ApplicationDelegate> delegates;

    private ModuleRegistry() {
    }

    public static synchronized ModuleRegistry getInstance() {
        if (instance == null) {
            instance = new ModuleRegistry();
        }
        return instance;
    }

    /** Adds what the json declares; an empty text declares nothing. */
    public void parseJson(String json) throws Exception {
        if (json == null || json.trim().length() == 0) {
            return;
        }
        JSONObject root = new JSONObject(json);
        JSONArray list = root.optJSONArray("modules");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject m = list.getJSONObject(i);
            modules.put(m.optString("name"), m.optString("class"));
        }
        JSONArray ds = root.optJSONArray("delegates");
        for (int i = 0; ds != null && i < ds.length(); i++) {
            delegateClasses.add(ds.getString(i));
        }
        JSONObject headers = root.optJSONObject("refreshHeaders");
        if (headers != null) {
            JSONArray names = headers.names();
            for (int i = 0; names != null && i < names.length(); i++) {
                refreshHeaders.put(names.getString(i), headers.getString(names.getString(i)));
            }
        }
        embedded = root.optBoolean("embedded", embedded);
        delegates = null;
    }

    public String getModuleClass(String name) {
        return modules.get(name);
    }

    /** One instance of each declared delegate; a class that cannot be created is left out. */
    public List<ApplicationDelegate> getDelegates() {
        if (delegates == null) {
            delegates = new ArrayList<ApplicationDelegate>();
            for (String name : delegateClasses) {
                Object delegate = newInstance(name);
                if (delegate instanceof ApplicationDelegate) {
                    delegates.add((ApplicationDelegate) delegate);
                }
            }
        }
        return delegates;
    }

    /** A new header of the module registered under the name, or null. */
    public RefreshHeader getRefreshHeader(String name) {
        Object header = newInstance(refreshHeaders.get(name));
        return header instanceof RefreshHeader ? (RefreshHeader) header : null;
    }

    private static Object newInstance(String className) {
        if (className == null) {
            return null;
        }
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    /** The modules are built into a host app through the SDK. */
    public static boolean isEmbedded() {
        return embedded;
    }

    public static boolean isDevMode() {
        return AppState.isDevMode();
    }

    public static boolean isRelease() {
        return "release".equals(AppState.getBuildType());
    }
}
