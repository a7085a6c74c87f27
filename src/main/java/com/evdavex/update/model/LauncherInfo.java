/*
 * Describes launch-screen image settings: an enabled flag, an interval, a remote image name, a
 * local image path and an arbitrary extra JSON value. It round-trips through JSON with fromJson
 * and toJson, compares against a freshly received copy with isSameAs, and picks a screen-size
 * variant of the image name from the display density.
 */
package com.evdavex.update.model;

import android.util.DisplayMetrics;

import com.evdavex.util.StringUtils;
import com.evdavex.core.LogUtil;

import org.json.JSONObject;

public class LauncherInfo {

    public boolean enabled;
    public int interval;
    public String img;
    public Object extra;
    public String localImg;

    public LauncherInfo(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLocalImg(String path) {
        this.localImg = path;
    }

    /**
     * Compares img, extra, interval and enabled; localImg is ignored, and a null img never
     * matches, even against another null.
     */
    public boolean isSameAs(LauncherInfo info) {
        if (info == null) {
            return false;
        }
        boolean imgEq = img != null && img.equals(info.img);
        boolean extraEq = extra == null ? info.extra == null : extra.equals(info.extra);
        boolean forceEq = interval == info.interval;
        boolean enableEq = enabled == info.enabled;
        return imgEq && extraEq && forceEq && enableEq;
    }

    /**
     * True only when this img is set and differs from the argument; a null current img counts as
     * unchanged.
     */
    public boolean isImgChanged(String img) {
        if (this.img != null && !this.img.equals(img)) {
            return true;
        }
        return false;
    }

    // Inserts a screen-size suffix before the extension, chosen from the display density.
    public String getImgForDensity(float density) {
        if (LogUtil.isEmpty((CharSequence) img)) {
            return null;
        }
        String tmp = img;
        int expIndex = img.lastIndexOf(".");
        // With no dot, or a dot only at position 0, the name is returned unchanged, e.g. "splash"
        // stays "splash".
        if (expIndex > 0) {
            String exp = "";
            String size = null;
            if (density == DisplayMetrics.DENSITY_HIGH) {
                size = "480x800";
            } else if (density == DisplayMetrics.DENSITY_XHIGH) {
                size = "720x1280";
            } else if (density == DisplayMetrics.DENSITY_XXHIGH) {
                size = "1080x1920";
            } else {
                // Values below HIGH or between the named buckets get 480x800; only values above
                // XXHIGH get 1080x1920.
                if (density < DisplayMetrics.DENSITY_HIGH) {
                    size = "480x800";
                } else if (density > DisplayMetrics.DENSITY_XXHIGH) {
                    size = "1080x1920";
                } else {
                    size = "480x800";
                }

            }
            String name = img.substring(0, expIndex);
            exp = img.substring(expIndex + 1);
            // E.g. "splash.png" at DENSITY_XHIGH becomes "splash.720x1280.png".
            tmp = name + "." + size + "." + exp;
        }
        return tmp;
    }

    /**
     * Missing string keys come back as empty strings from optString; malformed JSON is swallowed
     * and yields null, as does empty input.
     */
    public static LauncherInfo fromJson(String json) {
        if (StringUtils.isEmpty((CharSequence) json)) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(json);
            boolean enabled = obj.optBoolean("enabled");
            LauncherInfo info = new LauncherInfo(enabled);
            info.extra = obj.opt("extra");
            info.img = obj.optString("img");
            info.interval = obj.optInt("interval");
            info.localImg = obj.optString("localimg");
            return info;
        } catch (Exception e) {
        }
        return null;
    }

    public String toJson() {
        JSONObject obj = new JSONObject();

        try {
            obj.put("enabled", enabled);
            obj.put("extra", extra);
            obj.put("img", img);
            obj.put("interval", interval);
            obj.put("localimg", localImg);
        } catch (Exception e) {
        }

        return obj.toString();
    }

}
