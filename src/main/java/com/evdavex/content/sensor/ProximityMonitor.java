/*
 * Turns keyboard height changes reported by KeyboardAdjuster into ProximityState updates for
 * registered listeners. The first added listener attaches one ProximityHandler to
 * KeyboardAdjuster, and emptying the list detaches it. Each height change is passed on as a
 * distance with a near flag.
 */
package com.evdavex.content.sensor;

import android.content.Context;
import android.view.View;

import com.evdavex.app.util.KeyboardAdjuster;

import java.util.ArrayList;
import java.util.List;

public class ProximityMonitor {
    private static ProximityMonitor proximity;
    private Context appContext;
    private boolean registered;

    private ProximityMonitor(Context context) {
        // Unlike the other monitors, this keeps the given context as is rather than its
        // application context.
        appContext = context;
    }

    public static ProximityMonitor getInstance(Context context) {
        if (proximity == null) {
            proximity = new ProximityMonitor(context);
        }
        return proximity;
    }

    public boolean isRegistered() {
        return registered;
    }

    protected void setRegistered(boolean enabled) {
        registered = enabled;
    }

    private List<ProximityListener> listeners = new ArrayList<ProximityListener>();

    public void addListener(ProximityListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
            if (!isRegistered()) {
                register();
            }
        }
    }

    public void removeListener(ProximityListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
            if (listeners.isEmpty()) {
                unregister();
            }
        }
    }

    private ProximityHandler listener;

    private void register() {
        if (listener == null) {
            listener = new ProximityHandler();
        }
        KeyboardAdjuster.addListener(appContext, listener);
        setRegistered(true);
    }

    private void unregister() {
        KeyboardAdjuster.removeListener(appContext, listener);
        setRegistered(false);
    }

    private class ProximityHandler implements KeyboardAdjuster.KeyboardListener {
        /**
         * One state object is reused for every event. Listeners receive the same instance each
         * time, and any kept reference shows later changes.
         */
        private ProximityState state = new ProximityState();

        @Override
        public void onKeyboardHeightChanged(View focusView, int pixelHeightDiff) {
            // Any difference above one pixel counts as near. A change of 300 gives distance 300
            // and near true, while 0 or 1 gives near false.
            boolean near = pixelHeightDiff > 1;
            state.distance = pixelHeightDiff;
            state.near = near;
            onProximityEvent(state);
        }
    }

    private void onProximityEvent(ProximityState state) {
        // Iterates the live list while holding its lock, so add and remove calls on other threads
        // wait until every callback returns.
        synchronized (listeners) {
            for (ProximityListener lsn : listeners) {
                lsn.onProximityChanged(state);
            }
        }
    }
}
