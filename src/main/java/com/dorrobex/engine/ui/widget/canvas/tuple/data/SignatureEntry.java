package com.dorrobex.engine.ui.widget.canvas.tuple.data;

/**
 * A parsed operation signature: the type of each tuple element ('D' double, 'B' boolean, 'S'
 * string, 'I' int, '?' a slot the action list carries no value for) and how many values of each
 * pool one tuple takes.
 */
public class SignatureEntry {

    public final char[] types;
    public final int doubles;
    public final int booleans;
    public final int strings;
    public final int ints;

    public SignatureEntry(char[] types, int doubles, int booleans, int strings, int ints) {
        this.types = types;
        this.doubles = doubles;
        this.booleans = booleans;
        this.strings = strings;
        this.ints = ints;
    }
}
