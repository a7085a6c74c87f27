/*
 * Callback contract for receiving ProximityState updates from ProximityMonitor.
 */
package com.evdavex.content.sensor;

public interface ProximityListener {
    void onProximityChanged(ProximityState state);
}
