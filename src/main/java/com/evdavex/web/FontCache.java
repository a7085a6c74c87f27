/*
 * Keeps a process-wide cache of typefaces under caller-chosen keys. Fonts come from the app's
 * assets, loaded either synchronously through loadAsset or on a background thread through
 * loadAssetsAsync. applyFont later sets a cached typeface on a TextView. The first non-null
 * typeface stored under a key is kept and never replaced.
 */
package com.evdavex.web;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.Hashtable;
import java.util.List;

/**
 * 字体缓存
 */
public class FontCache {

    /**
     * 字体缓存
     */
    private static Hashtable<String, Typeface> fonts = new Hashtable<>();

    public static class FontEntry {
        public String key;
        public String path;

        public FontEntry(String key, String path) {
            this.key = key;
            this.path = path;
        }
    }

    /**
     * Null fonts are not stored, so a later load under the same key can still succeed.
     */
    public synchronized static void putFont(String key, Typeface font) {
        // 只是用第一次的值
        if (fonts.containsKey(key)) {
            return;
        }
        if (font != null) {
            fonts.put(key, font);
        }
    }

    public static Hashtable<String, Typeface> getFonts() {
        return fonts;
    }

    public synchronized static void loadAsset(Context context, String url, String key) {
        if (fonts.containsKey(key)) {
            return;
        }
        String assetPrefix = "file:///android_asset/";
        String assetName = null;
        Typeface typeface = null;
        if (url.startsWith(assetPrefix)) {
            assetName = url.substring(assetPrefix.length());
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), assetName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        putFont(key, typeface);
    }

    /**
     * Returns at once, while a single new thread loads the entries in list order; until it
     * finishes, applyFont does nothing for keys not yet loaded.
     */
    public static void loadAssetsAsync(Context context, List<FontEntry> fonts) {
        if (fonts == null || fonts.size() == 0) {
            return;
        }
        FontLoadThread thread = new FontLoadThread(fonts, context);
        thread.start();
    }

    private static class FontLoadThread extends Thread {
        private final List<FontEntry> fonts;
        private final Context context;

        private FontLoadThread(List<FontEntry> fonts, Context context) {
            this.fonts = fonts;
            this.context = context;
        }

        @Override
        public void run() {
            for (FontEntry entry : fonts) {
                FontCache.loadAsset(context, entry.path, entry.key);
            }
        }
    }

    /**
     * Leaves the view's current typeface unchanged when the key is null or not yet cached.
     */
    public static void applyFont(TextView textView, String key) {
        if (key == null) {
            return;
        }
        Typeface typeface = fonts.get(key);
        if (typeface == null) {
            return;
        }
        textView.setTypeface(typeface);
    }

    public static String assetUrl(String path) {
        return new StringBuilder("file:///android_asset/").append(path).toString();
    }
}
