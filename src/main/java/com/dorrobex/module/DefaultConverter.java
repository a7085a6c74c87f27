/*
 * Converter that does nothing: its null getValue makes OperatorManager ask the operator instead.
 */
package com.dorrobex.module;

import com.dorrobex.referer.JsonMap;

public class DefaultConverter<T> implements ComponentResult<T> {
    @Override
    public void configure(T control, JsonMap obj) {
    }

    @Override
    public Object getValue(T control, String id) {
        return null;
    }
}
