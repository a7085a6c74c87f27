/*
 * Defines the swiper-item view type. It creates plain SwiperItemView instances and returns one
 * shared SwiperItemComponent to configure any of them. On destroy it removes the item from its
 * owning SwiperLayout before the base class destroys it.
 */
package com.dorrobex.swiper;

import android.support.annotation.CallSuper;
import android.view.View;

import com.dorrobex.module.ComponentResult;
import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.ui.component.ViewBridgeComponent;

public class SwiperItemModule extends ViewBridgeComponent {
  private final SwiperItemComponent component;

  public SwiperItemModule(AppContext context) {
    super(context);
    component = new SwiperItemComponent(context);
  }

  @Override
  public ComponentResult getConverter(Object target) {
    return getComponent((SwiperItemView) target);
  }

  @Override
  public String getType() {
    return "swiper-item";
  }

  /**
   * Every instance gets the same component, and the instance argument is not read.
   */
  public ComponentResult<SwiperItemView> getComponent(SwiperItemView instance) {
    return component;
  }

  /**
   * params is not read. Attributes such as reusable are applied later through the component.
   */
  public SwiperItemView createSwiperItem(JsonMap params) {
    return new SwiperItemView(getContext());
  }

  /**
   * The page is removed from its owner before the base destroy runs. Reusable items have no owner
   * and skip that step.
   */
  @CallSuper
  public void onItemRecycled(SwiperItemView instance) {
    if (instance.getOwner() != null) {
      instance.getOwner().removeItem(instance);
    }
    super.destroy(instance);
  }

  @Override
  public void destroy(View view) {
    onItemRecycled((SwiperItemView) view);
  }

  @Override
  public View createView(JsonMap params) {
    return createSwiperItem(params);
  }
}
