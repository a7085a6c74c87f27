package com.dorrobex.event;

/**
 * A TouchHandler keeping no gesture state.
 */
public abstract class TouchTracker implements TouchHandler {

    @Override
    public void reset() {
    }
}
