/*
 * Adapter used by SwiperLayout. When the layout has no active item, each page view is picked by
 * the script or created empty, and binding only applies the position to the cell. When the layout
 * has an active item, it falls back to SwiperAdapter's behaviour.
 */
package com.dorrobex.swiper;

import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.referer.AppContext;
import com.dorrobex.ui.lookup.ChildRegistry;

/**
 * 能回收item的实现。
 */
class RecyclingSwiperAdapter extends SwiperAdapter {

  public RecyclingSwiperAdapter(AppContext context, SwiperLayout layout) {
    super(context, layout);
  }

  @Override
  public View bindView(ViewGroup container, View view, int position) {
    // With an active item, SwiperAdapter binding applies, which sets data and a click listener.
    if (isLooping()) {
      return super.bindView(container, view, position);
    }
    PageItem item;
    if (view == null) {
      item = getItem(position);
    } else {
      // A view that is passed in is matched to its item by identity.
      item = findItem(view);
    }
    ChildRegistry cell = (ChildRegistry) item.view;
    cell.applyAttribute(position);
    return item.view;
  }

  @Override
  protected PageItem createItem(int position) {
    if (isLooping()) {
      return super.createItem(position);
    }
    Object data = getData(position);
    String name = null;
    if (getEngine() != null) {
      // The swiper-item script hook maps each data entry and position to a registry name.
      name = getEngine().invokeForString("swiper-item", data, position);
    }
    View view = null;
    if (name != null) {
      view = findViewByName(name);
    }
    // With no engine, no name, or no view under that name, a new empty SwiperItemView becomes the
    // page. Any name is still kept as the item's tag.
    if (view == null) {
      view = new SwiperItemView(context);
    }
    return wrapItem(position, view, name);
  }
}
