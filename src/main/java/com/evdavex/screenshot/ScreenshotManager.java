package com.evdavex.screenshot;

import android.app.Activity;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.evdavex.screenshot.capture.ScreenCapture;
import com.uzmap.pkg.uzcore.WebViewController;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 屏幕截屏监听管理器
 */
public class ScreenshotManager implements ScreenshotListener {

    private static ScreenshotManager instance;
    private boolean observing;

    private List<ScreenshotListener> listeners = new ArrayList<ScreenshotListener>();
    private Context context;
    private ScreenshotObserver screenshotObserver;

    /**
     * Storing the application context keeps the manager from holding on to an Activity.
     */
    public ScreenshotManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static final void captureScreen(Activity a, WebViewController controller, String vid, String type,
                                           UZModuleContext moduleContext, String savePath) {
        ScreenCapture.capture(a, controller, vid, type, moduleContext, savePath);
    }

    /**
     * The constructor is public, so the instance is shared only among callers that go through
     * getInstance; the first context given is kept.
     */
    public static ScreenshotManager getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenshotManager(context);
        }
        return instance;
    }

    public final boolean isObserving() {
        return observing;
    }

    public final void addListener(ScreenshotListener listener) {
        if (listener == null) {
            return;
        }

        // A listener already in the list is not added again; observation starts on any add while
        // stopped.
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }

            if (!isObserving()) {
                startObserving();
            }
        }
    }

    public final void removeListener(ScreenshotListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);

            // Removing a listener that was never added still stops observing if the list is empty.
            if (listeners.isEmpty()) {
                stopObserving();
            }
        }
    }

    public static void setSecureFlag(final Activity activity, final boolean secure) {
        // Window flags must be changed on the UI thread, so the change is posted there.
        // FLAG_SECURE blocks screenshots of the window and its display on non-secure screens.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Window window = activity.getWindow();
                if (!secure) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                } else {
                    window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
                }
            }
        });
    }

    @Override
    public void onScreenshot(String screenshotPath) {
        screenshotPath = "file://" + screenshotPath;
        List<ScreenshotListener> snapshot;
        synchronized (listeners) {
            // Listeners run on a copy outside the lock, so a callback may add or remove listeners
            // without a ConcurrentModificationException.
            snapshot = new ArrayList<ScreenshotListener>(listeners);
        }
        for (ScreenshotListener listener : snapshot) {
            listener.onScreenshot(screenshotPath);
        }
    }

    /**
     * The observer is created once and reused across start and stop cycles; its register call
     * ignores repeats.
     */
    private void startObserving() {
        if (screenshotObserver == null) {
            screenshotObserver = new ScreenshotObserver(context.getContentResolver(), this);
        }
        screenshotObserver.register();
        observing = true;
    }

    private void stopObserving() {
        if (screenshotObserver != null) {
            screenshotObserver.unregister();
        }
        observing = false;
    }

}
