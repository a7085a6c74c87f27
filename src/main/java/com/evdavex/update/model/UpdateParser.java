/*
 * Turns the update-check response text into an UpdateInfo: it reads status, then the result
 * object's flags, tips, version, source and time, and fills the increment queue from the widgets
 * array and the launcher settings from the launcher object. Each helper returns null when its
 * section is absent; setIncrements ignores a null list and a null launcher is simply stored.
 */
package com.evdavex.update.model;

import com.evdavex.update.task.UpdateInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateParser {

    /**
     * Returns null for null input and for text that is not a JSON object, after printing the stack
     * trace.
     */
    public static JSONObject parseJson(String data) {
        if (data == null) {
            return null;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static UpdateInfo parseUpdateInfo(String data) {
        // Unparseable input returns the shared static EMPTY instance rather than a new object.
        UpdateInfo info = UpdateInfo.EMPTY;
        JSONObject jsonObject = parseJson(data);
        if (jsonObject == null) {
            return info;
        }

        int status = jsonObject.optInt("status");
        info = new UpdateInfo(status);
        JSONObject result = jsonObject.optJSONObject("result");
        // Success means only that a result object was present; status is recorded separately, so a
        // response with a result but a status other than 1 is successful yet not status-ok.
        if (result == null) {
            info.setSuccess(false);
            return info;
        } else {
            info.setSuccess(true);
        }

        // Push defaults to true when the key is missing, unlike the other flags, which default to
        // false.
        info.pushEnabled = result.optBoolean("push", true);
        info.hasUpdate = result.optBoolean("update");
        info.closed = result.optBoolean("closed");
        info.version = result.optString("version");

        String tip = result.optString("closeTip", "");
        // A literal "null" string from the server is replaced with a fixed default message; a
        // missing key stays empty.
        info.closeTip = "null".equals(tip) ? "本应用该版本不再使用" : tip;

        tip = result.optString("updateTip", "");
        info.updateTip = "null".equals(tip) ? "有新版本啦" : tip;

        info.source = result.optString("source");
        info.time = result.optString("time");

        List<IncrementPackage> packages = parseIncrements(result);
        info.setIncrements(packages);

        info.launcher = parseLauncher(result);

        return info;
    }


    public static List<IncrementPackage> parseIncrements(JSONObject result) {
        if (result == null) {
            return null;
        }
        JSONArray increments = result.optJSONArray("widgets");
        if (increments == null) {
            return null;
        }
        List<IncrementPackage> packages = null;
        int length = increments.length();

        packages = new ArrayList<IncrementPackage>(length);
        JSONObject item = null;
        int version = -1;
        String url = null;
        int ret = -1;
        String extra = null;
        boolean silent = false;

        for (int i = 0; i < length; i++) {
            item = increments.optJSONObject(i);
            if (item == null) {
                continue;
            }
            version = item.optInt("incNo");
            url = item.optString("url");
            ret = item.optInt("silent");
            extra = item.optString("extra");
            // Silent is true only for the integer 1; 0, a missing key or any other value counts as
            // not silent.
            silent = (1 == ret);
            // The index is the array position, so skipped non-object entries leave gaps, e.g.
            // [obj, null, obj] yields indices 0 and 2.
            IncrementPackage packaze = new IncrementPackage(i);
            packaze.version = version;
            packaze.url = url;
            packaze.silent = silent;
            packaze.extra = extra;
            packages.add(packaze);
        }

        return packages;
    }

    public static LauncherInfo parseLauncher(JSONObject result) {
        if (result == null) {
            return null;
        }

        JSONObject info = result.optJSONObject("launcher");
        if (info == null) {
            return null;
        }

        boolean enabled = info.optBoolean("enabled");
        LauncherInfo launcher = new LauncherInfo(enabled);
        launcher.extra = info.opt("extra");
        launcher.interval = info.optInt("interval");
        launcher.img = info.optString("img");

        return launcher;
    }

}
