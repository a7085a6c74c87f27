/*
 * The contract every object type's operator fulfils: OperatorManager calls create, then attach,
 * then configure when arguments are present, and calls destroy before unregistering the object.
 */
package com.dorrobex.module;

import com.dorrobex.referer.JsonMap;
import com.dorrobex.script.CallContext;

public interface Operator<T> {
    void attach(String id, T control);

    void configure(T control, JsonMap object);

    T create(String id, JsonMap object);

    void destroy(T control);

    ComponentResult<T> getConverter(T control);

    Object getValue(T control, String key);

    String getType();

    Object invoke(T control, String operateType, JsonMap arguments, CallContext context);

    void update(String id, T control, String moduleType, boolean enable);
}
