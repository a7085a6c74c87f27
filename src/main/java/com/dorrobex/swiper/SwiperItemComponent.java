/*
 * Applies the reusable attribute from a JSON map to a SwiperItemView. All other keys are ignored.
 */
package com.dorrobex.swiper;

import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.ui.component.ViewHelper;

public class SwiperItemComponent extends ViewHelper<SwiperItemView> {

  public SwiperItemComponent(AppContext context) {
    super(context);
  }

  @Override
  public void configure(SwiperItemView view, JsonMap params) {
    // The loop stops at the first reusable key, because applyAttributes reads that key by name.
    for (String key : params.keys()) {
      switch (key) {
        case "reusable":
          applyAttributes(view, params);
          return;
      }
    }
  }

  private void applyAttributes(SwiperItemView view, JsonMap params) {
    // A null result leaves the view's flag unchanged.
    Boolean reusable = params.getBoolean("reusable");
    if (reusable != null) {
      view.setReusable(reusable);
    }
  }
}
