/*
 * Wraps one ObjectAnimator that animates float properties of a View looked up by id in the
 * context's object registry. Timing setters pass straight through to the animator. Each add call
 * queues a PropertyValuesHolder that holds only an end value, so the animation runs from the
 * view's current value to the given one. At start the queued holders and a new end listener are
 * installed. When the animation ends, that listener calls completed on the script object
 * registered for this wrapper.
 */
package com.dorrobex.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.util.Property;
import android.view.View;
import android.view.animation.Interpolator;

import com.dorrobex.referer.AppContext;
import com.dorrobex.script.ScriptObjectWrapper;
import com.dorrobex.engine.style.parser.StyleParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 动画执行类
 */
public class AnimatorWrapper {
  private final AppContext context;
  private View target;
  /**
   * One animator is reused across starts, so duration, delay, repeat and interpolator settings
   * carry over from one run to the next.
   */
  private final ObjectAnimator animator = new ObjectAnimator();
  /**
   * Holders are never removed, so the list grows with every add call made on this wrapper.
   */
  private final List<PropertyValuesHolder> propertyHolders = new ArrayList<>();

  public AnimatorWrapper(AppContext context) {
    this.context = context;
  }

  /**
   * The id is resolved through the registry when this is called, and it must name a View.
   */
  public void setTargetById(String targetId) {
    setTarget(context.getObjectRegistry().getObjectOfType(targetId, View.class));
  }

  public void setTarget(View target) {
    this.target = target;
    animator.setTarget(this.target);
  }

  public void setDuration(long duration) {
    animator.setDuration(duration);
  }

  public void setDelay(long duration) {
    animator.setStartDelay(duration);
  }

  public void setInterpolator(String easing) {
    animator.setInterpolator(getInterpolator(easing));
  }

  /**
   * The repeat mode only has an effect when the repeat count is not zero.
   */
  public void setReverse(boolean enabled) {
    if (enabled) {
      animator.setRepeatMode(ValueAnimator.REVERSE);
    } else {
      animator.setRepeatMode(ValueAnimator.RESTART);
    }
  }

  /**
   * The Integer is unboxed, so a null argument throws NullPointerException.
   */
  public void setRepeatCount(Integer repeatCount) {
    animator.setRepeatCount(repeatCount);
  }

  public void addAlpha(float alpha) {
    propertyHolders.add(createHolder(View.ALPHA, alpha));
  }

  public void addTranslationX(float x) {
    propertyHolders.add(createHolder(View.TRANSLATION_X, x));
  }

  public void addTranslationY(float x) {
    propertyHolders.add(createHolder(View.TRANSLATION_Y, x));
  }

  /**
   * View.TRANSLATION_Z exists only from API 21. On older devices the call adds nothing.
   */
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public void addTranslationZ(float x) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      propertyHolders.add(createHolder(View.TRANSLATION_Z, x));
    }
  }


  public void addScaleX(float x) {
    propertyHolders.add(createHolder(View.SCALE_X, x));
  }

  public void addScaleY(float y) {
    propertyHolders.add(createHolder(View.SCALE_Y, y));
  }

  /**
   * View.ROTATION takes degrees. AnimationModule converts to degrees before calling these rotation
   * methods.
   */
  public void addRotation(float rads) {
    propertyHolders.add(createHolder(View.ROTATION, rads));
  }

  public void addRotationX(float rads) {
    propertyHolders.add(createHolder(View.ROTATION_X, rads));
  }

  public void addRotationY(float rads) {
    propertyHolders.add(createHolder(View.ROTATION_Y, rads));
  }

  /**
   * ofFloat with a single value defines only the end value. The start value is read from the
   * view's property when the animation starts. The parameter is used for any property, not just
   * alpha.
   */
  PropertyValuesHolder createHolder(Property<View, Float> property, float alpha) {
    return PropertyValuesHolder.ofFloat(property, alpha);
  }

  /**
   * Holders are handed to the animator only here, so properties added after start apply on the
   * next start. Each call replaces the previously registered end listener.
   */
  public void start() {
    // The callback is looked up again on each start, so it reflects how the wrapper is registered
    // at that moment.
    ScriptObjectWrapper callback = context.getObjectRegistry().getLocationOf(this);
    animator.setValues(propertyHolders.toArray(new PropertyValuesHolder[propertyHolders.size()]));
    animator.removeAllListeners();
    animator.addListener(new AnimationEndListener(callback));
    animator.start();
  }

  /**
   * Cancelling a running ObjectAnimator also reports the animation's end, so completed is called
   * after a cancel as well.
   */
  public void cancel() {
    animator.cancel();
  }

  private Interpolator getInterpolator(String value) {
    return StyleParser.toInterpolator(value);
  }

  private static class AnimationEndListener extends AnimatorListenerAdapter {
    private final ScriptObjectWrapper callback;

    public AnimationEndListener(ScriptObjectWrapper callback) {
      this.callback = callback;
    }

    /**
     * This is called once, after all repeats finish, or after a cancel.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
      callback.invokeNoArgs("completed");
    }
  }
}
