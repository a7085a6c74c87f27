package com.dorrobex.ui.component.drawable.model;

/**
 * Comparisons of boxed ints that may be null.
 */
public class Ints {

    public static boolean equal(Integer a, Integer b) {
        return a == null ? b == null : a.equals(b);
    }
}
