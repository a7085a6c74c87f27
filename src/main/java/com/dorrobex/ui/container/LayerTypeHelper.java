/*
 * Turns on a view layer for a container at most once. applyLayer sets its flag first. It then
 * changes the layer type only below API 26, and only if the layer type is not already the
 * requested one.
 */
package com.dorrobex.ui.container;

import android.graphics.Paint;
import android.os.Build;
import android.view.ViewGroup;

final class LayerTypeHelper {
    private final ViewGroup container;
    private boolean layerApplied;
    private Paint paint;

    LayerTypeHelper(ViewGroup viewGroup) {
        this.container = viewGroup;
    }

    void applyLayer() {
        if (layerApplied) {
            return;
        }
        // The flag is set even on newer APIs where nothing changes, so every later call returns
        // immediately.
        layerApplied = true;
        // below API 26 fall back to a software layer
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && 1 != container.getLayerType()) {
            container.setLayerType(1, null);
        }
        onLayerReady();
    }

    private void onLayerReady() {
    }
}
