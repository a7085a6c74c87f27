package com.dorrobex.ui.component.drawable;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Corner radii of a box: a radius never exceeds half the box's shorter side.
 */
public class RadiusUtil {

    public static float resolve(float width, float height, float radius) {
        return Math.min(radius, Math.min(width, height) / 2f);
    }

    /** An outline with the given corner radius, for clipping a view to it. */
    public static ViewOutlineProvider createOutlineProvider(final float radius) {
        return new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(),
                        resolve(view.getWidth(), view.getHeight(), radius));
            }
        };
    }
}
