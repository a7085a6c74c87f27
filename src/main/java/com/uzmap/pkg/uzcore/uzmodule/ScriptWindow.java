package com.uzmap.pkg.uzcore.uzmodule;

import android.net.Uri;

import org.json.JSONObject;

/**
 * The parameters a page is opened with (its pageParam / wgtParam), as one JSON object.
 */
public class ScriptWindow {

    private JSONObject values;

    /** From a JSON object text; null or unparsable text gives no values. */
    public ScriptWindow(String json) {
        try {
            values = json != null && json.length() > 0 ? new JSONObject(json) : new JSONObject();
        } catch (Exception e) {
            values = new JSONObject();
        }
    }

    /** From a url query such as "a=1&amp;b=2". */
    public static ScriptWindow parse(String query) {
        ScriptWindow window = new ScriptWindow(null);
        Uri uri = Uri.parse("q://p?" + query);
        for (String name : uri.getQueryParameterNames()) {
            try {
                window.values.put(name, uri.getQueryParameter(name));
            } catch (Exception e) {
            }
        }
        return window;
    }

    public JSONObject getValues() {
        return values;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
