/*
 * Parses one JSON message from the debug socket and exposes its command code and fields. Every
 * getter falls back to null, false or 0 when the text did not parse as JSON.
 */
package com.uzmap.pkg.debug;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DebugCommand {

    public int command;
    private JSONObject json;

    public DebugCommand(String content) {
        parse(content);
    }

    /**
     * Codes 1 to 7 are accepted. A parse failure leaves command at 0, so malformed text counts as
     * unknown.
     */
    public boolean isUnknownCommand() {
        return command < 1 || command > 7;
    }

    public String getAppId() {
        return json != null ? json.optString("appid") : null;
    }

    public String getPath() {
        return json != null ? json.optString("path") : null;
    }

    public String getPort() {
        return json != null ? json.optString("port") : null;
    }

    public boolean isUpdateAll() {
        return json != null ? json.optBoolean("updateAll") : false;
    }

    public long getTimestamp() {
        return json != null ? json.optLong("timestamp") : 0;
    }

    /**
     * Only command 3 carries a file list. A missing or empty array gives null, and empty names are
     * dropped, so the result can still be an empty list.
     */
    public List<String> getFileList() {
        if (command != 3 || json == null) {
            return null;
        }
        JSONArray array = json.optJSONArray("list");
        if (array == null || array.length() == 0) {
            return null;
        }
        final int len = array.length();
        List<String> list = new ArrayList<String>(len);
        for (int i=0; i<len; ++i) {
            final String name = array.optString(i);
            if (!DebugUtils.isEmpty(name)) {
                list.add(name);
            }
        }
        return list;
    }

    private void parse(String content) {
        try {
            json = new JSONObject(content);
            command = json.optInt("command");
        } catch (Exception e) {
        }
    }

    @Override
    public String toString() {
        return json != null ? json.toString() : "{}";
    }
}
