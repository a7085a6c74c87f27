/*
 * Page view for the swiper. It holds a reusable flag and the SwiperLayout that owns it.
 */
package com.dorrobex.swiper;

import com.dorrobex.referer.AppContext;
import com.dorrobex.ui.lookup.ChildRegistry;

public class SwiperItemView extends ChildRegistry {
  /**
   * When true, SwiperLayout.addView keeps this view as the active item instead of adding it as a
   * page.
   */
  private boolean reusable;
  /**
   * Set only for non-reusable items that SwiperLayout adds as pages, and null for other items.
   */
  private SwiperLayout owner;

  public SwiperItemView(AppContext context) {
    super(context);
  }

  public void setReusable(boolean b) {
    this.reusable = b;
  }

  public boolean isReusable() {
    return reusable;
  }

  public void setOwner(SwiperLayout owner) {
    this.owner = owner;
  }

  public SwiperLayout getOwner() {
    return owner;
  }

  @Override
  public String toString() {
    return "[swiper-item]";
  }

}
