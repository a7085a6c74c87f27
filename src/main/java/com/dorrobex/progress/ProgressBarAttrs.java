/*
 * Copies progress attributes from a JsonMap onto a ProgressBarView. configure routes every key
 * through applyAttribute, whose switch picks the setter. Each setter skips a missing or empty
 * value, so an absent attribute leaves the view's current state in place. Color strings are parsed
 * with a fallback equal to the colors ProgressBarView starts with.
 */
package com.dorrobex.progress;

import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.a.style.ColorUtils;
import com.dorrobex.a.style.CssParser;
import com.dorrobex.ui.component.ViewHelper;

public class ProgressBarAttrs extends ViewHelper<ProgressBarView> {

    public ProgressBarAttrs(AppContext context) {
        super(context);
    }

    @Override
    public void configure(ProgressBarView target, JsonMap attrs) {
        // ProgressBar clamps progress to the current max, so max is applied first. The other
        // keys run in the order attrs.keys() yields them.
        if (attrs.hasKey("max")) {
            applyAttribute("max", attrs, target);
        }
        for (String key : attrs.keys()) {
            if (!"max".equals(key)) {
                applyAttribute(key, attrs, target);
            }
        }
    }

    @SuppressWarnings("SwitchStatementWithoutDefaultBranch")
    protected void applyAttribute(String key, JsonMap attrs, ProgressBarView target) {
        // Keys not listed here, such as layout keys, fall through without any effect.
        switch (key) {
            // "value" goes through ProgressBarView.setProgress, which subtracts the min offset,
            // whereas "percent" goes to setPercent, which does not.
            case "value":
                applyValue(target, attrs);
                break;
            case "max":
                applyMax(target, attrs);
                break;
            case "percent":
                applyPercent(target, attrs);
                break;
            case "activeColor":
                applyActiveColor(target, attrs);
                break;
            case "backgroundColor":
                applyBackgroundColor(target, attrs);
                break;
            case "active":
                applyActive(target, attrs);
                break;
            case "active-mode":
                applyActiveMode(target, attrs);
                break;
        }
    }

    private void applyMax(ProgressBarView target, JsonMap attrs) {
        // A null from getInteger skips the setter, so the current max stays.
        Integer max = attrs.getInteger("max");
        if (max != null) {
            target.setMax(max);
        }
    }

    protected void applyValue(ProgressBarView target, JsonMap attrs) {
        Integer value = attrs.getInteger("value");
        if (value != null) {
            target.setProgress(value);
        }
    }

    protected void applyPercent(ProgressBarView target, JsonMap attrs) {
        Integer value = attrs.getInteger("percent");
        if (value != null) {
            target.setPercent(value);
        }
    }

    private void applyActive(ProgressBarView target, JsonMap attrs) {
        Boolean value = attrs.getBoolean("active");
        if (value != null) {
            target.setAnimated(value);
        }
    }

    private void applyActiveMode(ProgressBarView target, JsonMap attrs) {
        String mode = attrs.getString("active-mode");
        if (mode != null) {
            target.setMode(mode);
        }
    }

    private void applyActiveColor(ProgressBarView target, JsonMap attrs) {
        String value = attrs.getString("activeColor");
        if (CssParser.isEmpty(value)) {
            return;
        }

        // The fallback matches the bar color that initProgressDrawable installs.
        int color = ColorUtils.parseColor(value, 0xFF006BFF);
        target.setActiveColor(color);
    }

    private void applyBackgroundColor(ProgressBarView target, JsonMap attrs) {
        String value = attrs.getString("backgroundColor");
        if (CssParser.isEmpty(value)) {
            return;
        }

        // The fallback matches the track color that initProgressDrawable installs.
        int color = ColorUtils.parseColor(value, 0xFFEBEBEB);
        target.setTrackColor(color);
    }

}
