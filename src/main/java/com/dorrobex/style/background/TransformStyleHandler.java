/*
 * Applies the transform entry to a view's translation, rotation and scale. applyTransforms reads
 * transform and transformOrigin from the map and returns the input map unchanged, so every entry
 * stays for the caller. setTransform parses the string into a LayoutStyle, notifies
 * TransitionState, and copies each group that the parse produced onto the view.
 */
package com.dorrobex.style.background;

import android.os.Build;
import android.view.View;

import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.a.style.LayoutStyle;
import com.dorrobex.referer.style.animation.TransitionState;
import com.dorrobex.style.parser.TransformParser;

class TransformStyleHandler  extends  BaseStyleHandler {

    public TransformStyleHandler(AppContext engine) {
        super(engine);
    }

    @Override
    public JsonMap applyStyle(View view, JsonMap value) {
        return applyTransforms(view, value);
    }

    private JsonMap applyTransforms(View view, JsonMap value) {
        String transform = (String)value.opt("transform");
        setTransform(view, transform);

        String transformOrigin = (String)value.opt("transformOrigin");
        setTransformOrigin(view, transformOrigin);

        // The same map is returned, with no entries taken out.
        return value;
    }

    private void setTransform(View view, String transformStr) {
        if (null == transformStr) {
            return;
        }

        LayoutStyle transform = TransformParser.parseTransform(transformStr);
        if (null == transform) {
            return;
        }

        // The notification runs before any view property is changed, and only when the parse
        // succeeded.
        TransitionState.beforeTransform(view);

        // The parsed LayoutStyle carries the transform in its margin, padding and scale slots.
        // Margin left/top give translation X/Y, padding right gives rotation, padding left/top
        // give rotation X/Y, and the scale slots give scale. The separate checks below apply each
        // group alone when not all three are present.
        if(transform.hasMargin() && transform.hasPadding() && transform.hasScale()) {

            view.setTranslationX(transform.getMarginLeft(view));
            view.setTranslationY(transform.getMarginTop(view));

            view.setRotation(transform.getPaddingRight());

            view.setRotationX(transform.getPaddingLeft());
            view.setRotationY(transform.getPaddingTop());

            view.setScaleX(transform.getScaleX());
            view.setScaleY(transform.getScaleY());
            return;
        }

        if(transform.hasMargin()) {
            view.setTranslationX(transform.getMarginLeft(view));
            view.setTranslationY(transform.getMarginTop(view));
            int sdkVersion = Build.VERSION.SDK_INT;
        }
        if(transform.hasPadding()) {
            view.setRotation(transform.getPaddingRight());
            view.setRotationX(transform.getPaddingLeft());
            view.setRotationY(transform.getPaddingTop());
        }
        if(transform.hasScale()) {
            view.setScaleX(transform.getScaleX());
            view.setScaleY(transform.getScaleY());
        }
    }

    private void setTransformOrigin(View view, String originStr) {
    }
}
