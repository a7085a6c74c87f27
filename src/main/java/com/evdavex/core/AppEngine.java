/*
 * Serves as one process-wide entry point that builds a device and app info snapshot, a session
 * tracker, an auth verifier and a push manager, then forwards lifecycle, push and location calls
 * to them. getInstance creates these collaborators from the first Context and AppConfig it
 * receives. onLaunch reads config flags to decide whether to run verification and whether to start
 * the push service. It can also start a background thread that waits for verification to stop
 * running, then starts the push manager and opens a short tracking window. The tracking methods do
 * nothing unless the splash flag is set.
 */
package com.evdavex.core;

import android.content.Context;
import android.os.Bundle;

import com.evdavex.auth.AuthPendingSource;
import com.evdavex.auth.AuthVerifier;
import com.evdavex.update.task.PushManager;
import com.evdavex.update.task.PushMessage;
import com.evdavex.update.task.UpdateListener;
import com.evdavex.core.analytics.SessionTracker;
import com.uzmap.pkg.uzsocket.UPnsService;

public class AppEngine {

    private Context context;
    private SessionTracker tracker;
    /**
     * Its verify call runs on launch, and its isRunning state holds back the delayed thread.
     */
    private AuthVerifier monitor;
    private DeviceAndAppInfo deviceInfo;
    private PushManager pushManager;

    /**
     * Set on the first getInstance call and kept for the life of the process.
     */
    private static AppEngine instance;

    private AppEngine(Context context, AppConfig config) {
        this.context = context;
        deviceInfo = DeviceAndAppInfo.create(context, config);
        tracker = SessionTracker.getInstance(context, deviceInfo);
        monitor = new AuthVerifier();
        pushManager = new PushManager(deviceInfo);
    }

    /**
     * Load an instance of AppEngine
     */
    public static final AppEngine getInstance(Context context, AppConfig config) {
        // Only the first call's context and config are used; arguments passed on later calls are
        // ignored.
        if (instance == null) {
            instance = new AppEngine(context, config);
        }
        return instance;
    }


    /**
     * App.onResume
     */
    public final void onResume() {
        LogUtil.log("MAM DisPatchAppResume");
        tracker.onResume();
    }

    /**
     * App.onPause
     */
    public final void onPause() {
        LogUtil.log("MAM DisPatchAppPause");
        tracker.onPause();
    }

    /**
     * App.onFinish
     */
    public final void onFinish() {
        LogUtil.log("MAM DisPatchAppFinish");
        tracker.onFinish();
    }

    /**
     * Add Monitor Listener
     */
    public void addMonitorListener(AuthPendingSource listener) {
        monitor.setListener(listener);
    }

    public void addPushListener(UpdateListener listener) {
        pushManager.addListener(listener);
    }

    public void sendPush(PushMessage push) {
        pushManager.send(push);
    }

    /**
     * Load basic info and ready to work.
     */
    public final void onLaunch() {
        // The three flags are checked independently, so any mix of verification, push service
        // start and delayed init can run; verify is called before the thread that waits on
        // isRunning is started.
        if (deviceInfo.isOfflineMode()) {
            monitor.verify(deviceInfo);
        }

        if (deviceInfo.isCacheEnabled()) {
            registerPushService();
        }

        if (deviceInfo.isSplashEnabled() && (deviceInfo.isDebug() || deviceInfo.isLogEnabled())) {
            startDelayedInit();
        }
    }

    private void startDelayedInit() {
        // The thread name embeds the calling thread's id, e.g. "##Thread-1##" when onLaunch runs
        // on a thread whose id is 1.
        new Thread("##Thread-" + Thread.currentThread().getId() + "##") {
            @Override
            public void run() {
                // Polls every 3 seconds. An interrupt is only printed and the loop goes on, so the
                // loop ends only when isRunning returns false.
                while (monitor.isRunning()) {
                    try {
                        Thread.sleep(3 * 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                pushManager.start();
                startTracking();

                // Tracking stays on for about 2 seconds before stopTracking is called.
                try {
                    Thread.sleep(2 * 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                stopTracking();
            }
        }.start();
    }

    /**
     * Start tracking device info.
     */
    public final void startTracking() {
        if (!deviceInfo.isSplashEnabled()) {
            return;
        }
        tracker.startTracking();
    }

    /**
     * Stop tracking device info.
     */
    public final void stopTracking() {
        if (!deviceInfo.isSplashEnabled()) {
            return;
        }
        tracker.stopTracking();
    }

    public final void updateLocation(double latitude, double longitude) {
        if (!deviceInfo.isSplashEnabled()) {
            return;
        }
        tracker.addLocation(latitude, longitude);
    }

    /**
     * The service start call receives the app id under "wid" and the widget version under
     * "cur_wgt_version".
     */
    private void registerPushService() {
        Bundle bundle = new Bundle();
        bundle.putString("wid", deviceInfo.getAppId());
        bundle.putString("cur_wgt_version", deviceInfo.getWidgetVersion());
        UPnsService.startWithData(context, bundle);
    }
}
