package com.dorrobex.referer.ui.widget.canvas.model;

import com.dorrobex.engine.ui.widget.canvas.tuple.OperationTuple;

import java.util.List;

/**
 * A decoded action list as the tuple of the "actionlist" operation: ids, doubles, booleans,
 * strings, ints and the step count (ActionListCodec).
 */
public class ActionList implements OperationTuple {

    private final List<Object> elements;

    public ActionList(List<Object> elements) {
        this.elements = elements;
    }

    @Override
    public int getSize() {
        return elements.size();
    }

    @Override
    public Object get(int index) {
        return elements.get(index);
    }
}
