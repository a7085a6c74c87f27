/*
 * Builds the user-agent string for web views from the WebView or system default, falling back to a
 * fixed built-in string. Added suffixes or a full custom override then change that string.
 * getCachedUserAgent computes its result once and reuses it, so later setCustomAgent or
 * addUserAgentSuffix calls do not change it.
 */
package com.evdavex.web;

import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evdavex.AppContext;
import com.evdavex.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class UserAgent {

    private static final String defaultUserAgent = new StringBuilder("Mozilla/5.0 (Linux; U; Android ")
            .append(Build.VERSION.RELEASE).append("; en-us; ").append(Build.MODEL)
            .append(" Build/FRF91) AppleWebKit/533.1 ").append("(KHTML, like Gecko) Version/4.0 Mobile Safari/533.1").toString();
    private static final String fallbackUserAgent = defaultUserAgent;

    private static String customUserAgent = null;

    private static List<String> extraAgents = new ArrayList<>();

    public static boolean hasCustomAgent() {
        return (extraAgents.size() > 0 || customUserAgent != null);
    }

    /**
     * Suffixes take precedence. When any are registered they are appended, space-separated, to the
     * base string and the custom agent is ignored; base "UA" with suffixes "a" and "b" gives "UA a
     * b". Only without suffixes does a custom agent replace the base.
     */
    public final static String getUserAgent(WebView webView) {
        String ua = webView.getSettings().getUserAgentString();
        if (StringUtils.isEmpty(ua)) {
            ua = readDefaultUserAgent(webView.getContext());
        }
        if (StringUtils.isEmpty(ua)) {
            ua = fallbackUserAgent;
        }
        if (extraAgents.size() > 0) {
            for (String item : extraAgents) {
                ua = new StringBuilder(ua).append(" ").append(item).toString();
            }
            return ua;
        }
        if (customUserAgent != null) {
            ua = customUserAgent;
        }
        return ua;
    }

    public static void setCustomAgent(String value) {
        customUserAgent = value;
    }

    public static void addUserAgentSuffix(String value) {
        if (!StringUtils.isEmpty(value)) {
            extraAgents.add(value);
        }
    }

    private static String apiCloudUserAgent =
            new StringBuilder("APICloud/1.0 (Linux; U; Android ")
                    .append(Build.VERSION.RELEASE).append("; ")
                    .append(Build.MODEL).append(")").toString();

    private static String cachedUserAgent = null;

    public final static String getCachedUserAgent() {
        if (cachedUserAgent != null) {
            return cachedUserAgent;
        }
        String custom = null;
        // The precedence here is the reverse of getUserAgent: a custom agent wins, and suffixes
        // are appended only to the system string.
        if (customUserAgent == null) {
            custom = getSystemUserAgent();
            if (StringUtils.isEmpty(custom)) {
                custom = fallbackUserAgent;
            }
            for (String item : extraAgents) {
                custom = new StringBuilder(custom).append(" ").append(item).toString();
            }
        } else {
            custom = customUserAgent;
        }
        // Catches an empty custom agent; the system branch already fell back above.
        if (StringUtils.isEmpty(custom)) {
            custom = apiCloudUserAgent;
        }
        cachedUserAgent = custom;
        return cachedUserAgent;
    }

    private static String getSystemUserAgent() {
        return readDefaultUserAgent(AppContext.getContext());
    }

    private static String readDefaultUserAgent(Context context) {
        // WebSettings.getDefaultUserAgent exists only from API 17, so older levels and any
        // exception yield null, and callers move on to the fallback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            //On jellybean 4.2+
            try {
                return WebSettings.getDefaultUserAgent(context);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
}
