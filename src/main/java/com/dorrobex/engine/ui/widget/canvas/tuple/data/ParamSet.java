package com.dorrobex.engine.ui.widget.canvas.tuple.data;

/**
 * The value pools of one action list, which the operations' tuples read one after another.
 */
public class ParamSet {

    public final double[] doubles;
    public final boolean[] booleans;
    public final String[] strings;
    public final int[] ints;

    public ParamSet(double[] doubles, boolean[] booleans, String[] strings, int[] ints) {
        this.doubles = doubles;
        this.booleans = booleans;
        this.strings = strings;
        this.ints = ints;
    }
}
