package com.dorrobex.event;

/**
 * A form field's name and value.
 */
public class SliderValue {

    public final String key;
    public final Object value;

    public SliderValue(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
