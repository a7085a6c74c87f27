package com.dorrobex.ui.component.drawable.model;

import android.graphics.RectF;

/**
 * The oval a rounded corner's arc is drawn in.
 */
public class ArcBounds extends RectF {

    public void setBounds(float x, float y, float width, float height) {
        set(x, y, x + width, y + height);
    }
}
