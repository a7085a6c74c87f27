package com.evdavex.content.sensor;

/**
 * Receives battery updates from BatteryMonitor on the thread that delivered the broadcast.
 */
public interface BatteryListener {
    /**
     * @param low   true when the event is a low-battery warning
     * @param state current level and charging flag
     */
    void onBatteryChanged(boolean low, BatteryState state);
}
