/*
 * Turns a view's raw touches into script events and schedules a long press on the view. The
 * registry is asked for the script target on every event, so a view without one sends nothing.
 * onTouch always returns false, so the view and other handlers still get each touch.
 */
package com.dorrobex.event;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.dorrobex.referer.AppContext;
import com.dorrobex.script.ScriptObjectWrapper;

/**
 * Sends a view's touches to its script object as touchstart, touchmove, touchend, touchcancel and
 * longpress (a press held for the long-press timeout); each event carries detail {x, y} in dip,
 * relative to the view.
 */
public class ClickListener implements TouchHandler {

    private final AppContext page;
    private final View view;
    /**
     * Posted on down and removed on up or cancel, so it fires only when a press outlasts the
     * timeout. It reports the last position seen, which moves keep updating.
     */
    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            send("longpress", lastX, lastY);
        }
    };
    private float lastX;
    private float lastY;

    public ClickListener(AppContext page, View view) {
        this.page = page;
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Position is stored before the switch, so a later long press uses the newest point.
        lastX = event.getX();
        lastY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                send("touchstart", lastX, lastY);
                v.postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves do not cancel the pending long press.
                send("touchmove", lastX, lastY);
                break;
            case MotionEvent.ACTION_UP:
                v.removeCallbacks(longPress);
                send("touchend", lastX, lastY);
                break;
            case MotionEvent.ACTION_CANCEL:
                v.removeCallbacks(longPress);
                send("touchcancel", lastX, lastY);
                break;
            default:
                break;
        }
        return false;
    }

    private void send(String type, float x, float y) {
        ScriptObjectWrapper target = page.getViewRegistry().getLocationOf(view);
        if (target != null) {
            CustomEvent e = new CustomEvent();
            // Pixels become dip here, so scripts get density-independent coordinates.
            e.putDetail("x", PointConverter.toDouble(x));
            e.putDetail("y", PointConverter.toDouble(y));
            target.invokeWithArgs(type, e);
        }
    }

    @Override
    public void reset() {
        // TouchListener.removeAll calls this when the handler is taken off, so a pending long
        // press does not fire afterwards.
        view.removeCallbacks(longPress);
    }
}
