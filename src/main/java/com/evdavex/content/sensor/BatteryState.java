package com.evdavex.content.sensor;

/**
 * The battery as a broadcast reported it: its raw level and whether it is charging.
 */
public class BatteryState {

    public int level;
    public boolean charging;
}
