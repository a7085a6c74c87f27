package com.uzmap.pkg.uzcore.script;

import org.json.JSONObject;

/**
 * Scripts that answer a page's call through the callback registry the bridge script installs
 * (JsBridgeBuilder): on(cbId, ret, err, del) runs the callback, gc(cbId) drops it.
 */
public final class CallbackScript {

    /** The page's global that holds the callbacks. */
    public static final String CALLBACK_OBJECT = "_api$cb_";

    private CallbackScript() {
    }

    /** With transToJson the result is inserted as JSON; otherwise as a string. */
    public static String successScript(String result, int cbId, boolean transToJson, boolean del) {
        String ret = result == null ? "null" : transToJson ? result : JSONObject.quote(result);
        return call(cbId, ret, "null", del);
    }

    public static String successScript(JSONObject result, int cbId, boolean del) {
        return call(cbId, result != null ? result.toString() : "null", "null", del);
    }

    public static String errorScript(JSONObject result, JSONObject error, int cbId, boolean del) {
        return call(cbId, result != null ? result.toString() : "null", error != null ? error.toString() : "null", del);
    }

    public static String interruptScript(int cbId) {
        return CALLBACK_OBJECT + ".gc(" + cbId + ");";
    }

    private static String call(int cbId, String ret, String err, boolean del) {
        return CALLBACK_OBJECT + ".on(" + cbId + "," + ret + "," + err + "," + del + ");";
    }
}
