package com.uzmap.pkg.uzcore.webview;

import android.app.Activity;
import android.net.Uri;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.uzmap.pkg.permission.PermissionGroup;
import com.uzmap.pkg.permission.PermissionManager;
import com.uzmap.pkg.permission.PermissionReport;
import com.uzmap.pkg.uzcore.ActivityCoreManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The chrome client of every page: progress and title go to the registered listener (the page's
 * web view), console messages to the activity's core, and web permission requests are asked of
 * the user as app permissions.
 */
public class BaseChromeClient extends WebChromeClient {

    private static final int REQUEST_CODE = 0x5A01;

    protected final Activity activity;
    /** The open file chooser; only one at a time. */
    protected Object fileChooser;
    private Listener listener;
    /** The request waiting for the user's answer; a cancel drops it. */
    private PermissionCallback pending;

    BaseChromeClient(Activity activity) {
        this.activity = activity;
    }

    public static BaseChromeClient create(Activity activity) {
        return new PermissionChromeClient(activity);
    }

    public void register(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (listener != null) {
            listener.onProgressChanged(newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (listener != null) {
            listener.onReceivedTitle(title);
        }
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage msg) {
        int level = msg.messageLevel() == ConsoleMessage.MessageLevel.ERROR ? android.util.Log.ERROR : android.util.Log.INFO;
        ActivityCoreManager.getInstance(activity).onConsoleMessage(level, ErrorPageBuilder.formatConsoleMessage(msg), msg);
        return true;
    }

    /** Asks the user for the app permissions; the callback hears whether all were granted. */
    public void requestPermissions(final Uri origin, String[] permissions, final PermissionCallback callback) {
        if (permissions.length == 0) {
            // Nothing to ask (no resource maps to an app permission): all of none are granted.
            callback.onResult(origin, true, false);
            return;
        }
        pending = callback;
        // The report is built per permission key ("camera"), not per Android permission name.
        List<String> keys = new ArrayList<String>();
        for (String permission : permissions) {
            keys.add(PermissionGroup.findByPermission(permission).getKey());
        }
        PermissionManager.requestPermissions(REQUEST_CODE, permissions,
                new com.uzmap.pkg.permission.PermissionCallback(keys) {
                    @Override
                    public Activity getActivity() {
                        return activity;
                    }

                    @Override
                    public void onPermissionsResult(int requestCode, PermissionReport report) {
                        if (pending == callback) {
                            pending = null;
                            callback.onResult(origin, report.getAllGranted(), false);
                        }
                    }
                });
    }

    public void onFileChooserClosed() {
        fileChooser = null;
    }

    public void cancelPermissionRequest() {
        pending = null;
    }

    /** The answer to a web permission request. */
    public interface PermissionCallback {

        void onResult(Uri origin, boolean authorized, boolean retained);
    }

    /** What the chrome client reports to its page. */
    public interface Listener {

        /** Load progress, 0 to 100. */
        void onProgressChanged(int progress);

        /** The page title. */
        void onReceivedTitle(String title);
    }
}
