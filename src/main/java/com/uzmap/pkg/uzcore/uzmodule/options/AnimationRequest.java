/*
 * Builds an Android AnimationSet from the request's JSON. The set holds an optional translation
 * converted from dp to pixels, a scale and a rotation about the view's centre, and an alpha
 * change, and all of them share one duration, start delay, repeat count and repeat mode.
 * getAnimation fills offsetX, offsetY and the translation flag, so isTranslation and isFillAfter
 * read false until it has run.
 */
package com.uzmap.pkg.uzcore.uzmodule.options;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.uzmap.pkg.uzcore.common.WebContext;
import com.uzmap.pkg.uzcore.uzmodule.ModuleArgument;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

/**
 * An animation of a window or frame asked for by a page: translation (x, y in dp), scale,
 * rotation and alpha, with duration and delay in ms, repeatCount and autoreverse. A translation
 * stays where it ends.
 */
public class AnimationRequest extends UZModuleContext {

    /**
     * Translation end offsets in pixels. They stay zero until getAnimation runs, and also when no
     * translation object is given.
     */
    public int offsetX;
    public int offsetY;
    private boolean translation;

    public AnimationRequest(String json, WebContext context) {
        super(json, context);
    }

    public Animation getAnimation() {
        // Passing true makes every child share the set's interpolator.
        AnimationSet set = new AnimationSet(true);
        ModuleArgument move = optJSONContext("translation");
        if (move != null) {
            translation = true;
            offsetX = dipToPix(move.optInt("x", 0));
            offsetY = dipToPix(move.optInt("y", 0));
            set.addAnimation(new TranslateAnimation(0, offsetX, 0, offsetY));
        }
        ModuleArgument scale = optJSONContext("scale");
        if (scale != null) {
            set.addAnimation(new ScaleAnimation(1, (float) scale.optDouble("x", 1), 1, (float) scale.optDouble("y", 1),
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        }
        ModuleArgument rotation = optJSONContext("rotation");
        if (rotation != null) {
            set.addAnimation(new RotateAnimation(0, (float) rotation.optDouble("degree", 0),
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        }
        if (!isNull("alpha")) {
            set.addAnimation(new AlphaAnimation(1, (float) optDouble("alpha", 1)));
        }
        set.setDuration(optLong("duration", 300));
        set.setStartOffset(optLong("delay", 0));
        int repeat = optInt("repeatCount", 0);
        // Repeat settings go on each child, because an AnimationSet does not repeat its children
        // itself. Any negative count becomes INFINITE, and a count of 2 runs each child three
        // times.
        for (Animation a : set.getAnimations()) {
            a.setRepeatCount(repeat < 0 ? Animation.INFINITE : repeat);
            a.setRepeatMode(optBoolean("autoreverse", false) ? Animation.REVERSE : Animation.RESTART);
        }
        // Only a translation keeps the end state; without one the view returns to its starting
        // look after the set ends.
        set.setFillAfter(translation);
        return set;
    }

    public boolean isTranslation() {
        return translation;
    }

    public boolean isFillAfter() {
        return translation;
    }
}
