/*
 * Delivers one-shot "load" and "error" events from an ImageLoadView to a script callback. Each
 * event is enabled separately; enabling one after the view has already finished replays the
 * outcome from the view's load state and current drawable, while the view calls reportLoad and
 * reportError directly as loads complete. Events carry the view's properties as dataset, the size
 * in dip, and the view index when known.
 */
package com.dorrobex.widget.image;

import android.graphics.drawable.Drawable;

import com.dorrobex.a.style.StyleManager;
import com.dorrobex.script.ScriptObjectWrapper;
import com.dorrobex.ui.component.ViewFactory;
import com.dorrobex.event.CustomEvent;
import com.dorrobex.ui.property.ViewProperties;

class ImageLoadReporter {

    private ImageLoadView view;
    private ViewProperties params;
    private ScriptObjectWrapper callback;

    private boolean loadEnabled;
    private boolean errorEnabled;
    private boolean reported;

    public ImageLoadReporter(ImageLoadView view, ScriptObjectWrapper info) {
        this.view = view;
        this.callback = info;

        this.params = ViewFactory.getViewProps(view);
    }

    public void setLoadEnabled(boolean enabled) {
        loadEnabled = enabled;

        // State 2 means loaded; reported blocks a replay once any event has been sent.
        if (!reported && view.getLoadState() == 2) {
            Drawable d = view.getDrawable();
            int width = d != null ? StyleManager.toDip(d.getIntrinsicWidth()) : 0;
            int height = d != null ? StyleManager.toDip(d.getIntrinsicHeight()) : 0;
            reportLoad(width, height);
        }
    }

    public void setErrorEnabled(boolean enabled) {
        errorEnabled = enabled;

        if (!reported && view.getLoadState() == 3) {
            reportError();
        }
    }

    public void reportLoad(int width, int height) {
        if (loadEnabled) {
            send(true, width, height);
        }
    }

    public void reportError() {
        if (errorEnabled) {
            send(false, 0, 0);
        }
    }

    private void send(boolean ok, int width, int height) {
        // Set before the null check, so a send with no callback still stops later replays.
        reported = true;

        if (callback == null) {
            return;
        }

        CustomEvent e = new CustomEvent();
        e.setDataset(params);
        e.putDetail("width", width);
        e.putDetail("height", height);

        Integer index = ViewFactory.getViewIndex(view);
        if (index != null) {
            e.putField("index", index);
        }

        String eventName = ok ? "load" : "error";
        callback.invokeAsyncWithArgs(eventName, e);
    }

}
