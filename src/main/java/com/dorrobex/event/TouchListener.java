package com.dorrobex.event;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The touch listener of a page view: hands each touch to the focus watcher and to the handlers
 * registered for the view's events (click, touch events). It never consumes the touch.
 */
public class TouchListener implements View.OnTouchListener {

    private final List<TouchHandler> handlers = new ArrayList<TouchHandler>();
    private FocusWatcher focusWatcher;

    public void setFocusWatcher(FocusWatcher focusWatcher) {
        this.focusWatcher = focusWatcher;
    }

    public void add(TouchHandler handler) {
        handlers.add(handler);
    }

    public boolean contains(Class<? extends TouchHandler> type) {
        for (TouchHandler h : handlers) {
            if (type.isInstance(h)) {
                return true;
            }
        }
        return false;
    }

    public void removeAll(Class<? extends TouchHandler> type) {
        for (int i = handlers.size() - 1; i >= 0; i--) {
            if (type.isInstance(handlers.get(i))) {
                handlers.remove(i).reset();
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (focusWatcher != null) {
            focusWatcher.onTouch(v, event);
        }
        for (TouchHandler h : new ArrayList<TouchHandler>(handlers)) {
            h.onTouch(v, event);
        }
        return false;
    }
}
