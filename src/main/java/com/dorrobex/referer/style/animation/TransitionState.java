/*
 * Keeps a view's transition settings in a view tag and plays a style change back as an animation.
 * beforePropertyChange and beforeTransform record the current values and let the style handler
 * apply the new ones. A posted run then reads the new values, resets the view to the old ones and
 * animates towards the new ones. Only opacity and the transform group (translation, rotation,
 * scale) are animated; any other property returns without effect.
 */
package com.dorrobex.referer.style.animation;

import android.animation.TimeInterpolator;
import android.view.View;

import com.dorrobex.engine.style.parser.StyleParser;

import java.util.HashSet;
import java.util.Set;

/**
 * The CSS transition of a view ("transition: opacity 300ms ease-in"): which properties animate,
 * for how long, after which delay and along which curve. The style handlers call
 * beforePropertyChange / beforeTransform just before they set a new value; when that property
 * transitions, the view is animated from the old value to the new one.
 */
public class TransitionState {

    private final Set<String> properties = new HashSet<String>();
    private long duration;
    private long delay;
    private String timingFunction = "ease";

    /**
     * With create false, the before-methods skip views that never had a transition set, without
     * adding a tag to them.
     */
    public static TransitionState of(View view, boolean create) {
        TransitionState state = (TransitionState) view.getTag(com.uzmap.pkg.R.id.dorrobex_transition);
        if (state == null && create) {
            state = new TransitionState();
            view.setTag(com.uzmap.pkg.R.id.dorrobex_transition, state);
        }
        return state;
    }

    public void addProperty(String name) {
        properties.add(name);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public void setTimingFunction(String timingFunction) {
        this.timingFunction = timingFunction;
    }

    private boolean transitions(String property) {
        // A zero duration, the default, turns every transition off. A list holding "all" matches
        // both opacity and transform.
        return duration > 0 && (properties.contains(property) || properties.contains("all"));
    }

    private TimeInterpolator interpolator() {
        return StyleParser.toInterpolator(timingFunction);
    }

    public static void beforePropertyChange(final View view, String property) {
        final TransitionState state = of(view, false);
        if (state == null || !"opacity".equals(property) || !state.transitions(property)) {
            return;
        }
        // Read now, before the caller sets the new alpha; the posted run reads the alpha again
        // after that.
        final float from = view.getAlpha();
        // Posted so it runs after the caller's assignment, on the view's message queue.
        view.post(new Runnable() {
            @Override
            public void run() {
                float to = view.getAlpha();
                view.setAlpha(from);
                // Duration, delay and curve are read from the state when this runs, not when the
                // old value was recorded.
                view.animate().alpha(to).setDuration(state.duration).setStartDelay(state.delay)
                        .setInterpolator(state.interpolator()).start();
            }
        });
    }

    public static void beforeTransform(final View view) {
        final TransitionState state = of(view, false);
        if (state == null || !state.transitions("transform")) {
            return;
        }
        // The five values are, in order, translationX, translationY, rotation, scaleX and scaleY.
        // The restore and animate steps below use the same indexes.
        final float[] from = {view.getTranslationX(), view.getTranslationY(), view.getRotation(),
                view.getScaleX(), view.getScaleY()};
        view.post(new Runnable() {
            @Override
            public void run() {
                float[] to = {view.getTranslationX(), view.getTranslationY(), view.getRotation(),
                        view.getScaleX(), view.getScaleY()};
                view.setTranslationX(from[0]);
                view.setTranslationY(from[1]);
                view.setRotation(from[2]);
                view.setScaleX(from[3]);
                view.setScaleY(from[4]);
                // All five properties animate together from the restored values to the ones the
                // style handler set.
                view.animate().translationX(to[0]).translationY(to[1]).rotation(to[2]).scaleX(to[3])
                        .scaleY(to[4]).setDuration(state.duration).setStartDelay(state.delay)
                        .setInterpolator(state.interpolator()).start();
            }
        });
    }
}
