/*
 * Watches the external images MediaStore collection and reports each new path that looks like a
 * screenshot to one listener. A change callback resolves the changed uri to a file path through
 * ContentUtils. It drops the path if it equals the last one reported and reports it if its
 * lower-case form contains "screenshots/". register and unregister use a flag, so repeated calls
 * do nothing.
 */
package com.evdavex.screenshot;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.evdavex.content.ContentUtils;

class ScreenshotObserver extends ContentObserver {

    private static final Uri imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    private static final String imagesUriString = imagesUri.toString();

    private ContentResolver resolver;
    private ScreenshotListener listener;

    private String lastPath;

    private boolean registered;

    public ScreenshotObserver(ContentResolver resolver, ScreenshotListener listener) {
        // With a null Handler, change callbacks are not posted to any looper.
        super(null);
        this.resolver = resolver;
        this.listener = listener;
    }

    @SuppressWarnings("deprecation")
    @Override
    public synchronized void onChange(boolean selfChange) {
        // SDK 16 以上使用带 Uri 的新回调
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return;
        }
        // Older versions give no uri, so the whole collection uri is resolved instead.
        handleChange(imagesUri);
    }

    @Override
    public synchronized void onChange(boolean selfChange, Uri uri) {
        // Descendants are observed too (notifyForDescendants is true), so only uris under the
        // images collection are passed on.
        if (uri != null && uri.toString().startsWith(imagesUriString)) {
            handleChange(uri);
        }
    }

    public void register() {
        if (registered) {
            return;
        }

        resolver.registerContentObserver(imagesUri, true, this);
        registered = true;
    }

    public void unregister() {
        if (!registered) {
            return;
        }
        resolver.unregisterContentObserver(this);
        registered = false;
    }

    @SuppressWarnings("deprecation")
    private boolean handleChange(Uri uri) {
        String path = toPath(uri);

        // Repeated notifications for one file are dropped by comparing with the last reported
        // path; only matching paths update lastPath.
        if (path == null
                || (lastPath != null && lastPath.equals(path))) {
            return false;
        }

        if (isScreenshotPath(path)) {
            lastPath = path;
            if (listener != null) {
                listener.onScreenshot(path);
            }
            return true;
        }

        return false;

    }

    private String toPath(Uri uri) {
        return ContentUtils.getDataPath(uri);
    }

    private boolean isScreenshotPath(String path) {
        // The match ignores case, e.g. "/sdcard/Pictures/Screenshots/a.png" matches.
        return path.toLowerCase().contains("screenshots/");
    }

}
