package com.dorrobex.a.style;

/**
 * A style value is not a colour.
 */
public class ColorFormatException extends Exception {

    public ColorFormatException(String message) {
        super(message);
    }
}
