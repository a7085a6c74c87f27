/*
 * Component for "textarea" elements. It builds TextAreaView instances, shares one TextAreaAttrs
 * handler across all its views, and defaults to width 160 and height 40. It adds a "linechange"
 * event backed by a LineCountWatcher kept in the page's object pool under the event id. Every
 * other event type goes to the base input component.
 */
package com.dorrobex.ui.textarea;

import android.view.View;

import com.dorrobex.input.edit.InputComponent;
import com.dorrobex.input.edit.InputField;
import com.dorrobex.module.ObjectPool;
import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;

public class TextAreaElement extends InputComponent {
    private final TextAreaAttrs attrs;

    public TextAreaElement(AppContext ctx) {
        super(ctx);
        attrs = new TextAreaAttrs(ctx);
    }

    @Override
    public String getType() {
        return "textarea";
    }

    @Override
    public TextAreaAttrs getConverter(Object view) {
        return attrs;
    }

    @Override
    public JsonMap getDefaultAttributes() {
        JsonMap attrs = new JsonMap();
        attrs.put("height", Integer.valueOf(40));
        attrs.put("width", Integer.valueOf(160));
        return attrs;
    }


    public TextAreaView createTextArea(JsonMap attributes) {
        // The attributes are not used when building the view.
        return new TextAreaView(getContext());
    }

    @Override
    public InputField createView(JsonMap attributes) {
        return createTextArea(attributes);
    }

    @Override
    public void update(String eventId, InputField view, String eventType, boolean addOrRemove) {
        if ("linechange".equals(eventType)) {
            setConfirmListener(eventId, view, eventType, addOrRemove);
            return;
        }
        super.update(eventId, view, eventType, addOrRemove);
    }

    private void setConfirmListener(String eventId, InputField view, String eventType, boolean add) {
        ObjectPool pool = getContext().getObjectPool();
        if (add) {
            LineCountWatcher listener = new LineCountWatcher(view, eventType, getNodeInfo((View) view));
            view.addTextChangedListener(listener);
            // The watcher is stored under eventId so that removal can find and detach the same
            // instance.
            pool.put(eventId, listener);
        } else {
            // Removal looks the watcher up by the same eventId; if none is found, nothing is
            // detached.
            LineCountWatcher listener = pool.take(eventId, LineCountWatcher.class);
            if (listener != null) {
                view.removeTextChangedListener(listener);
            }
        }
    }
}
