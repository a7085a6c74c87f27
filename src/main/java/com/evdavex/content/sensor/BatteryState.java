package com.evdavex.content.sensor;

/**
 * One battery reading from BatteryMonitor: the raw level and whether it is charging (or full).
 */
public class BatteryState {
    public int level;
    public boolean charging;
}
