/*
 * Forwards swiper item clicks and long clicks to the script object registered for the layout. They
 * are sent as itemclick and itemlongclick calls whose argument map holds the item position under
 * index.
 */
package com.dorrobex.swiper;

import android.view.View;

import com.dorrobex.listview.ItemEventListener;
import com.dorrobex.referer.AppContext;
import com.dorrobex.script.ScriptObjectWrapper;

import java.util.HashMap;
import java.util.Map;

public class SwiperEventListener implements ItemEventListener {
  private final SwiperLayout layout;
  /**
   * One map is cleared and refilled for every event.
   */
  private final Map<String, Object> params = new HashMap<>();
  private ScriptObjectWrapper dispatcher;
  private AppContext context;

  public SwiperEventListener(AppContext context, SwiperLayout layout) {
    this.context = context;
    this.layout = layout;
    // The dispatcher is looked up once, so the layout must already be registered when this
    // listener is created.
    this.dispatcher = this.context.getViewRegistry().getLocationOf(this.layout);
  }

  @Override
  public void onItemClick(android.view.View container, View view, int position) {
    params.clear();
    params.put("index", position);
    dispatcher.invokeWithArgs("itemclick", params);
  }

  @Override
  public void onItemLongClick(View view, int position) {
    params.clear();
    params.put("index", position);
    dispatcher.invokeWithArgs("itemlongclick", params);
  }

}
