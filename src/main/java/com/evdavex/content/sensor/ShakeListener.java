package com.evdavex.content.sensor;

/**
 * Called once for every accelerometer reading that crosses the shake threshold.
 */
public interface ShakeListener {
    /**
     * Called when a shake is detected.
     */
    void onShake();
}
