package com.dorrobex.engine.ui.widget.canvas.tuple;

/**
 * The arguments of one canvas operation: element 0 stands for the operation itself, the others
 * are laid out as the operation's signature describes.
 */
public interface OperationTuple {

    int getSize();

    Object get(int index);

    default Object getValue(int index) {
        return get(index);
    }

    default double getDouble(int index) {
        return ((Number) get(index)).doubleValue();
    }

    default float getFloat(int index) {
        return (float) getDouble(index);
    }

    default int getInt(int index) {
        return ((Number) get(index)).intValue();
    }

    default String getString(int index) {
        return (String) get(index);
    }

    default boolean getBoolean(int index) {
        return (Boolean) get(index);
    }
}
