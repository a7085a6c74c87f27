package com.uzmap.pkg.uzcore.config;

import android.content.Context;

import com.evdavex.util.StringUtils;
import android.util.Xml;

import com.evdavex.AppContext;
import com.evdavex.widget.WidgetInstaller;
import com.uzmap.pkg.uzapp.AppState;
import com.uzmap.pkg.uzcore.storage.AppFileSystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads a widget's config.xml: the app's own from assets/widget, an installed update from the
 * data directory, or a synced project by name in loader mode. Each load returns null when the
 * file is missing or cannot be parsed.
 */
public final class ConfigLoader {

    static final String ASSET_DIR = "widget/";
    static final String CONFIG_FILE = "config.xml";
    static final String ASSET_URL = "file:///android_asset/";

    private ConfigLoader() {
    }

    /** The app's own config from assets/widget/config.xml. */
    public static WidgetInfo load(boolean localLaunch) {
        WidgetInfo info = loadAsset(ASSET_DIR);
        if (info != null) {
            info.localLaunch = localLaunch;
        }
        return info;
    }

    /**
     * A widget that a page opens (openWidget): from the folder (or config.xml) its path names when
     * given, else stored under the storage root by its id (wgt/&lt;id&gt;/, as the app installs them),
     * else shipped beside the app's own in assets/&lt;id&gt;/.
     */
    public static WidgetInfo loadWidget(String id, String path) {
        WidgetInfo info = StringUtils.isEmpty(path) ? null
                : loadFile(path.endsWith(CONFIG_FILE) ? path : path.replaceFirst("/*$", "/") + CONFIG_FILE);
        if (info == null && !StringUtils.isEmpty(id)) {
            info = load(id, false);
        }
        return info != null || StringUtils.isEmpty(id) ? info : loadAsset(id + "/");
    }

    /** A project synced to the loader's storage under its widget id. */
    public static WidgetInfo load(String name, boolean localLaunch) {
        String dir = AppFileSystem.getInstance().getRootDir() + name + File.separator;
        WidgetInfo info = loadFile(dir + CONFIG_FILE);
        if (info != null) {
            info.localLaunch = localLaunch;
        }
        return info;
    }

    /** The widget an update installed into the data directory. */
    public static WidgetInfo loadFallback(boolean localLaunch) {
        WidgetInfo info = loadFile(WidgetInstaller.getWidgetDir() + CONFIG_FILE);
        if (info != null) {
            info.localLaunch = localLaunch;
        }
        return info;
    }

    /** The config.xml in the given directory of the assets ("widget/"). */
    static WidgetInfo loadAsset(String dir) {
        Context context = AppContext.getContext();
        InputStream in = null;
        try {
            in = context.getAssets().open(dir + CONFIG_FILE);
        } catch (Exception e) {
            return null;
        }
        WidgetInfo info = parse(in, ASSET_URL + dir);
        if (info != null) {
            // a ciphered build ships its package ciphered: its pages load as contents: urls
            info.encrypted = AppState.isCipherEnabled();
        }
        return info;
    }

    /** A file path, or a file: url (file:///android_asset/… for the assets). */
    static WidgetInfo loadFile(String path) {
        if (path.startsWith(ASSET_URL)) {
            return loadAsset(path.substring(ASSET_URL.length(), path.lastIndexOf('/') + 1));
        }
        if (path.startsWith("file://")) {
            path = path.substring("file://".length());
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try {
            return parse(new FileInputStream(file), "file://" + file.getParentFile().getAbsolutePath() + "/");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The fields read: widget@id, widget@version, name, description, content@src (the start page,
     * index.html when absent), access@origin (any number) and preference@name/value.
     */
    static WidgetInfo parse(InputStream in, String baseUrl) {
        WidgetInfo info = new WidgetInfo();
        info.setBaseUrl(baseUrl);
        String src = "index.html";
        boolean hasWidget = false;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = parser.getName();
                if ("widget".equals(tag)) {
                    hasWidget = true;
                    info.appId = parser.getAttributeValue(null, "id");
                    info.version = parser.getAttributeValue(null, "version");
                } else if ("name".equals(tag)) {
                    info.name = parser.nextText().trim();
                } else if ("description".equals(tag)) {
                    info.description = parser.nextText().trim();
                } else if ("content".equals(tag)) {
                    String value = parser.getAttributeValue(null, "src");
                    if (value != null) {
                        src = value;
                    }
                } else if ("access".equals(tag)) {
                    String origin = parser.getAttributeValue(null, "origin");
                    if (origin != null) {
                        info.addAccess(origin);
                    }
                } else if ("preference".equals(tag)) {
                    String key = parser.getAttributeValue(null, "name");
                    String value = parser.getAttributeValue(null, "value");
                    if (key != null && value != null) {
                        info.setPreference(key, value);
                    }
                }
            }
        } catch (Exception e) {
            return null;
        } finally {
            try {
                in.close();
            } catch (Exception e) {
            }
        }
        if (!hasWidget) {
            return null;
        }
        info.enabled = "true".equals(info.getPreference("debug", "false"));
        info.setContent(src.contains("://") ? src : baseUrl + src);
        return info;
    }
}
