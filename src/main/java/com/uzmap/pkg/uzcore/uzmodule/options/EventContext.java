/*
 * Parses an event's name and its "extra" payload, keeping the raw string and, when it parses as a
 * JSON object, a JSONObject too. As a dispatcher listener it is found by getName, and each
 * delivered payload is sent back to the script through success.
 */
package com.uzmap.pkg.uzcore.uzmodule.options;

import com.evdavex.util.StringUtils;
import com.uzmap.pkg.uzcore.common.WebContext;
import com.uzmap.pkg.uzcore.control.EventDispatcher;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;

public final class EventContext extends UZModuleContext implements EventDispatcher.EventListener {

    public String eventName;
    public String extra;
    public JSONObject extraJson;

    public EventContext(String json, WebContext mWeb) {
        super(json, mWeb);

        parseEvent();
    }

    protected void parseEvent() {
        if (empty()) {
            return;
        }

        eventName = optString("name");

        extra = optString("extra");
        // A payload that is not a JSON object is ignored here and extraJson stays null, so
        // getExtra and getIntParam fall back to the string or to 0.
        if (!StringUtils.isEmpty((CharSequence) extra)) {
            try {
                extraJson = new JSONObject(extra);
            } catch (Exception ignored){}
        }
    }

    /**
     * The name "empty" is treated as a special marker event.
     */
    public boolean isEmptyEvent() {
        return "empty".equals(eventName);
    }

    public Object getExtra() {
        return extraJson != null ? extraJson : extra;
    }

    @Override
    public int getIntParam(String name) {
        // Without a parsed JSON payload, every integer parameter reads as 0.
        return extraJson != null ? extraJson.optInt(name) : 0;
    }

    @Override
    public String getName() {
        return eventName;
    }

    @Override
    public boolean onEvent(Object extra) {
        // A String payload is passed as a string; anything else, including null, goes through the
        // JSONObject cast, so a payload of any other type throws ClassCastException. The method
        // always reports the event as handled.
        if (extra instanceof String) {
            success((String) extra, false, false);
        } else {
            success((JSONObject) extra, false);
        }
        return true;
    }

    @Override
    public String toString() {
        return new StringBuilder("Event('")
                .append(eventName)
                .append("')[")
                .append(extra)
                .append("]")
                .toString();
    }
}
