package com.uzmap.pkg.uzcore;

import android.content.Context;
import android.os.Build;

import com.uzmap.pkg.debug.LogUtils;

/**
 * The link between the core and the platform it runs on: its name and version, and the push
 * registration that listeners ask for. Events of the platform go to the callback.
 */
public class UZPlatformBridge {

    private final Context context;
    private BridgeCallback callback;
    private boolean started;
    private boolean pushRegistered;
    private boolean pushPending;

    private UZPlatformBridge(Context context) {
        this.context = context.getApplicationContext();
    }

    public static UZPlatformBridge create(Context context) {
        return new UZPlatformBridge(context);
    }

    public void start() {
        started = true;
        LogUtils.logWarn("platform bridge started: " + getName() + " " + getVersion());
        if (pushPending) {
            pushPending = false;
            registerPush();
        }
    }

    /** Asks for push messages; the callback hears it once the bridge has started. */
    public void registerPush() {
        if (pushRegistered) {
            return;
        }
        if (!started) {
            pushPending = true;
            return;
        }
        pushRegistered = true;
        if (callback != null) {
            callback.onPushRegistered(context.getPackageName());
        }
    }

    public void setCallback(BridgeCallback callback) {
        this.callback = callback;
    }

    public String getName() {
        return "android";
    }

    public String getVersion() {
        return Build.VERSION.RELEASE;
    }

    public void destroy() {
        started = false;
        pushRegistered = false;
        pushPending = false;
        callback = null;
    }

    public interface BridgeCallback {

        void onPushRegistered(String token);
    }
}
