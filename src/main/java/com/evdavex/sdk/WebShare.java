/*
 * Static entry points that pass a user-agent suffix, the text of a third-party script file and a
 * publish host on to other components, and keep a shared ordered list of path handlers that
 * WebView request interception asks in turn.
 */
package com.evdavex.sdk;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.evdavex.util.StringUtils;
import com.evdavex.util.IoUtils;
import com.evdavex.web.UserAgent;
import com.uzmap.pkg.uzcore.storage.PreferenceStore;
import com.uzmap.pkg.uzcore.uzmodule.ThirdManager;

import java.util.ArrayList;
import java.util.List;

public final class WebShare {
    /***
     * 追加UA识别
     */
    public static void appendUserAgent(String userAgent) {
        // Only null is skipped, so an empty suffix is still passed on.
        if (userAgent == null) {
            return;
        }
        UserAgent.addUserAgentSuffix(userAgent);
    }

    /***
     * 追加第三方JS库
     * @param name 库别名
     * @param path 文件完整路径
     * @param fixedV3 是否使用v3环境
     * @param justLoadForStart 是否仅在启动时加载
     */
    public static void appendThirdJS(String name, String path, boolean fixedV3, boolean justLoadForStart) {
        final String content = IoUtils.readText(path);
        // Nothing is registered when the file's text is empty.
        if (StringUtils.isEmpty(content)) {
            return;
        }
        ThirdManager.appendJS(name, content, fixedV3, justLoadForStart);
    }

    /***
     * 设置发布版的调试host
     */
    public static void setPublishHost(String host) {
        // Stored under the key "publish_host", which replaces any earlier value.
        PreferenceStore.getInstance().putString("publish_host", host);
    }

    /**
     * Handlers are asked in the order they were added, and duplicates are allowed.
     */
    private static List<PathHandler> sPathHandlers = new ArrayList<>();
    public static void addPathHandler(PathHandler pathHandler) {
        sPathHandlers.add(pathHandler);
    }
    public static void removePathHandler(PathHandler pathHandler) {
        // Removes only the first matching occurrence.
        sPathHandlers.remove(pathHandler);
    }
    public static WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // The first non-null response wins, and a null overall lets the WebView load the URL
        // normally.
        for (PathHandler pathHandler : sPathHandlers) {
            final WebResourceResponse webResourceResponse = pathHandler.handle(url);
            if (webResourceResponse != null) {
                return webResourceResponse;
            }
        }
        return null;
    }

    /***
     * 路径处理器
     */
    public interface PathHandler {
        /**
         * Return null to pass the URL on to the next handler.
         */
        WebResourceResponse handle(String url);
    }
}
