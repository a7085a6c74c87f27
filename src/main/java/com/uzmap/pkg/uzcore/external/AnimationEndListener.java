/*
 * Reacts to an animation's end alone: a subclass supplies onEnd, which runs when the animation
 * ends, while start and repeat do nothing.
 */
package com.uzmap.pkg.uzcore.external;

import android.view.animation.Animation;

/**
 * An animation listener that only cares about the end.
 */
public abstract class AnimationEndListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        onEnd();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    public abstract void onEnd();
}
