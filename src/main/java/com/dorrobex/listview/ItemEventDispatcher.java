/*
 * Forwards list item taps and long presses to script as "itemclick" and "itemlongclick" events,
 * each carrying the tapped position under "index".
 */
package com.dorrobex.listview;

import android.view.View;

import com.dorrobex.referer.AppContext;
import com.dorrobex.script.ScriptObjectWrapper;

import java.util.HashMap;
import java.util.Map;

public class ItemEventDispatcher implements ItemEventListener {
    private AppContext context;
    private ScriptObjectWrapper emitter;
    /**
     * One map serves every event: it is cleared and refilled before each call, so the same
     * instance is passed each time.
     */
    private final Map<String, Object> eventData = new HashMap<>();
    private final ListView listView;

    public ItemEventDispatcher(AppContext context, ListView lv) {
        this.context = context;
        listView = lv;
        emitter = this.context.getViewRegistry().getLocationOf(listView);
    }

    @Override
    public void onItemClick(View parent, View view, int position) {
        eventData.clear();
        eventData.put("index", position);
        emitter.invokeWithArgs("itemclick", eventData);
    }

    @Override
    public void onItemLongClick(View parent, int position) {
        eventData.clear();
        eventData.put("index", position);
        emitter.invokeWithArgs("itemlongclick", eventData);
    }
}
