package com.dorrobex.module;

import com.dorrobex.referer.JsonMap;

/**
 * Applies the attributes of one kind of control and reads its values back (the operator's
 * converter).
 */
public interface ComponentResult<T> {

    void configure(T control, JsonMap attributes);

    Object getValue(T control, String key);
}
