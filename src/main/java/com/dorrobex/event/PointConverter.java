package com.dorrobex.event;

import com.dorrobex.patch.ScreenMetrics;

/**
 * Touch coordinates in pixels to dip for script events.
 */
class PointConverter {

    static double toDouble(float px) {
        return ScreenMetrics.pxToDpFloat(px);
    }
}
