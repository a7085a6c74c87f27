/*
 * Reads a call's notification and alarm settings: the notify and alarm objects, a sound, a light
 * flag and a vibration pattern, all parsed once in the constructor. The getters read title,
 * content, extra and updateCurrent from the notify object and return an empty string or false when
 * it is absent. After parsing, sound is null, "default" or a cached file uri built from the given
 * path.
 */
package com.uzmap.pkg.uzcore.uzmodule.options;

import com.uzmap.pkg.uzcore.common.JsonBundle;
import com.uzmap.pkg.uzcore.common.WebContext;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.evdavex.util.IoUtils;

import org.json.JSONObject;

public final class NotificationContext extends UZModuleContext {
    public boolean light;

    public JSONObject notify;
    public JSONObject alarm;

    public long[] vibratePattern;
    public String sound;

    public NotificationContext(String param, WebContext ctx) {
        super(param, ctx);

        parseParams();
    }

    protected void parseParams() {
        if (empty()) {
            return;
        }

        notify = optJSONObject("notify");
        alarm = optJSONObject("alarm");
        sound = optString("sound", null);
        light = optBoolean("light");

        JsonBundle jarray = optJSONBundle("vibrate");
        // A missing vibrate array counts as length 0; for example [200, 300] becomes a two-element
        // pattern of longs.
        int vl = (jarray != null ? jarray.length(): 0);
        if (vl > 0) {
            long pattern[] = new long[vl];
            for (int i = 0; i < vl; i++) {
                pattern[i] = jarray.getLong(i);
            }

            vibratePattern = pattern;
        } else if (!isNull("vibrate")) {
            final long[] PATTERN = {100, 500, 100, 500};

            vibratePattern = PATTERN;
        }

        // A notification without a sound gets "default". An alarm-only call without a sound keeps
        // null. Explicit sounds other than "default" are resolved; an asset's becomes a cached file
        // uri.
        if (notify != null && sound == null) {
            sound = "default";
        } else if (sound != null) {
            sound = resolveSoundPath(sound);
        }
    }

    public boolean hasNotify() {
        return notify != null;
    }

    public boolean hasAlarm() {
        return alarm != null;
    }

    public String getTitle() {
        return notify != null ? notify.optString("title") : "";
    }

    public String getContent() {
        return notify != null ? notify.optString("content") : "";
    }

    public String getExtra() {
        return notify != null ? notify.optString("extra"): "";
    }

    public boolean isUpdateCurrent() {
        return notify != null ? notify.optBoolean("updateCurrent") : false;
    }

    /**
     * Reached only with a non-null sound. Any value other than "default" goes through makeRealPath
     * first, and only that real path is handed to getCachedFileUri.
     */
    private String resolveSoundPath(String sound) {
        if ("default".equals(sound)) {
            return sound;
        }

        sound = makeRealPath(sound);
        return IoUtils.getCachedFileUri(getContext(), sound);
    }
}
