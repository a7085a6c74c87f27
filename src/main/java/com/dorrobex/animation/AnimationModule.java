/*
 * Builds AnimatorWrapper instances from JSON option maps and forwards script method calls to them.
 * Both create and configure go through parseOptions, which reads the top-level keys and descends
 * into properties and then transform. Each recognised key becomes one setter call or one added
 * property holder on the wrapper, and unknown keys are ignored at every level. Rotations are
 * converted from radians to degrees, and translations pass through StyleManager.toPixels before
 * they reach the wrapper.
 */
package com.dorrobex.animation;

import com.dorrobex.module.OperatorBase;
import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.script.CallContext;
import com.dorrobex.a.style.StyleManager;

/**
 * 动画组件，用来创建 AnimatorWrapper
 */
public class AnimationModule extends OperatorBase {
  private final AppContext context;

  public AnimationModule(AppContext context) {
    this.context = context;
  }

  @Override
  public String getType() {
    return "animation";
  }

  /**
   * The id is not read. The wrapper uses the context given to the module constructor, and it gets
   * a view only if params carries a target key.
   */
  public AnimatorWrapper createAnimation(String id, JsonMap params) {
    AnimatorWrapper wrapper = new AnimatorWrapper(context);
    parseOptions(wrapper, params);
    return wrapper;
  }

  /**
   * The options are applied on top of the wrapper's current state. Property holders are appended,
   * so calling this again with opacity adds a second holder rather than replacing the first.
   */
  public void applyOptions(AnimatorWrapper animator, JsonMap params) {
    parseOptions(animator, params);
  }

  /**
   * Keys are handled in the order params.keys() returns them, and each one is applied at once.
   */
  private void parseOptions(AnimatorWrapper animator, JsonMap params) {
    for (String key : params.keys()) {
      switch (key) {
        case "target":
          animator.setTargetById(params.getString(key));
          break;
        case "duration":
          animator.setDuration(params.getLong(key));
          break;
        case "delay":
          animator.setDelay(params.getLong(key));
          break;
        case "easing":
          animator.setInterpolator(params.getString(key));
          break;
        case "reverse":
          animator.setReverse(params.getBoolean(key));
          break;
        case "repeat":
          animator.setRepeatCount(params.getInt(key));
          break;

        // Only opacity and transform are read from this nested map.
        case "properties":
          parseProperties(animator, params.getObject(key));
          break;
      }
    }
  }

  private void parseProperties(AnimatorWrapper animator, JsonMap map) {
    for (String key : map.keys()) {
      switch (key) {
        case "opacity":
          animator.addAlpha(map.getFloat(key));
          break;

        case "transform":
          parseTransform(animator, map.getObject(key));
          break;
      }
    }
  }

  /**
   * Rotation values are read as radians and stored as degrees. Translation values are converted
   * with toDp, and scale values are passed through unchanged.
   */
  private void parseTransform(AnimatorWrapper animator, JsonMap map) {
    for (String key : map.keys()) {
      switch (key) {
        case "rotate":
          animator.addRotation(toDegrees(map.getFloat(key)));
          break;
        case "rotateX":
          animator.addRotationX(toDegrees(map.getFloat(key)));
          break;
        case "rotateY":
          animator.addRotationY(toDegrees(map.getFloat(key)));
          break;

        case "scaleX":
          animator.addScaleX(map.getFloat(key));
          break;
        case "scaleY":
          animator.addScaleY(map.getFloat(key));
          break;

        case "translateX":
          animator.addTranslationX(toDp(map.getFloat(key)));
          break;
        case "translateY":
          animator.addTranslationY(toDp(map.getFloat(key)));
          break;
        case "translateZ":
          animator.addTranslationZ(toDp(map.getFloat(key)));
          break;
      }
    }
  }

  private float toDp(float rpx) {
    return StyleManager.toPixels(rpx);
  }

  /**
   * Example: 1.5708 * 180 / π gives about 90, so a script value of π/2 turns the view a quarter
   * turn.
   */
  private float toDegrees(float rads) {
    return (float) (rads * 180 / Math.PI);
  }

  /**
   * Only start and cancel do anything. Other method names fall through with no effect, params and
   * context are not read, and the result is always null.
   */
  public Object callMethod(AnimatorWrapper target, String method, JsonMap params,
      CallContext context) {
    switch (method) {
      case "start":
        target.start();
        break;
      case "cancel":
        target.cancel();
        break;
    }
    return null;
  }

  @Override
  public Object create(String id, JsonMap params) {
    return createAnimation(id, params);
  }

  /**
   * The cast assumes that instance was produced by create.
   */
  @Override
  public void configure(Object instance, JsonMap params) {
    applyOptions((AnimatorWrapper) instance, params);
  }

  @Override
  public Object invoke(Object instance, String method, JsonMap params, CallContext context) {
    return callMethod((AnimatorWrapper) instance, method, params, context);
  }
}
