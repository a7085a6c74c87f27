package com.dorrobex.engine.style.parser;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * Style values the animations read.
 */
public class StyleParser {

    /**
     * A CSS timing function: linear, ease-in, ease-out; anything else (ease, ease-in-out) eases
     * both ends.
     */
    public static Interpolator toInterpolator(String easing) {
        switch (easing == null ? "ease" : easing) {
            case "linear": return new LinearInterpolator();
            case "ease-in": return new AccelerateInterpolator();
            case "ease-out": return new DecelerateInterpolator();
            default: return new AccelerateDecelerateInterpolator();
        }
    }
}
