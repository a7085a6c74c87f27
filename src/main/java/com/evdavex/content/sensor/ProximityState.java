/*
 * Mutable pair of pixel distance and near flag sent to ProximityListeners.
 */
package com.evdavex.content.sensor;

public class ProximityState {
    public int distance;
    public boolean near;
}
