/*
 * Shares one battery receiver among any number of BatteryListeners. Adding the first listener
 * registers a receiver for battery-changed and battery-low broadcasts on the application context,
 * and removing the last one unregisters it. Each broadcast becomes a BatteryState, which is passed
 * to every listener along with whether the event was a low-battery warning.
 */
package com.evdavex.content.sensor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import java.util.ArrayList;
import java.util.List;

public class BatteryMonitor {
    private static BatteryMonitor instance;
    private Context appContext;
    private boolean registered;

    private BatteryMonitor(Context context) {
        // Keeping the application context stops the process-wide singleton from holding on to an
        // Activity.
        appContext = context.getApplicationContext();
    }

    /**
     * Creates the singleton lazily; only the first caller's context is ever used.
     */
    public static BatteryMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new BatteryMonitor(context);
        }
        return instance;
    }

    public boolean isRegistered() {
        return registered;
    }

    protected void setRegistered(boolean enabled) {
        registered = enabled;
    }

    private List<BatteryListener> listeners = new ArrayList<BatteryListener>();

    public void addListener(BatteryListener listener) {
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

    public void removeListener(BatteryListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
            if (listeners.isEmpty() && isRegistered()) {
                unregister();
            }
        }
    }

    private BroadcastReceiver receiver;

    /**
     * The receiver is created once and reused, so unregister passes the same instance that was
     * registered. Battery-changed is a sticky broadcast, so registering also delivers the latest
     * state at once.
     */
    private void register() {
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                public void onReceive(Context ctx, Intent intent) {
                    onBatteryEvent(ctx, intent);
                }
            };
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_BATTERY_LOW);
        appContext.registerReceiver(receiver, filter);
        setRegistered(true);
    }

    private void unregister() {
        appContext.unregisterReceiver(receiver);
        setRegistered(false);
    }

    private void onBatteryEvent(Context context, Intent intent) {
        if (listeners.isEmpty() || intent == null) {
            return;
        }
        String action = intent.getAction();
        // Missing extras fall back to defaults: an unknown status, which counts as not charging,
        // and a level of 0.
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

        boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL;

        BatteryState state = new BatteryState();
        state.level = level;
        state.charging = charging;

        boolean low = Intent.ACTION_BATTERY_LOW.equals(action);
        synchronized (listeners) {
            // Listeners are called on a copy of the list, so a listener may remove itself during
            // the callback without disturbing the loop.
            for (BatteryListener lsn : new ArrayList<BatteryListener>(listeners)) {
                lsn.onBatteryChanged(low, state);
            }
        }
    }
}
