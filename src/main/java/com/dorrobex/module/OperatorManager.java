/*
 * Drives an object's lifecycle by id. It finds the object's operator from the type name stored in
 * the ObjectRegistry and forwards creation, configuration, value reads, event toggles, calls and
 * destruction to that operator. create is the only method that takes a type directly; every later
 * call goes from id to registered type name to operator.
 */
package com.dorrobex.module;

import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.script.CallContext;
import com.dorrobex.script.ScriptError;
import com.dorrobex.script.ScriptObjectWrapper;

public class OperatorManager {
    private final AppContext host;
    private final OperatorRegistry operators;
    private final ObjectRegistry objects;

    public OperatorManager(AppContext host) {
        this.host = host;
        this.operators = host.getOperatorRegistry();
        this.objects = host.getObjectRegistry();
    }

    public final Object create(String id, String type, Object parain) {
        Operator operator = findOperatorByType(type);
        // An unknown type returns null, and the error is reported only in debug mode.
        if (operator == null) {
            if (this.host.isDebugMode()) {
                this.host.getErrorLogger().report(ScriptError.fromMessage("create type not suport: " + type));
            }
            return null;
        }
        JsonMap args = JsonMap.wrap(parain);
        Object object = operator.create(id, args);
        if (object != null) {
            // The object is registered before attach and configure run, so it can already be found
            // by id while they run. A null object is never registered.
            this.objects.register(id, object, type);
            operator.attach(id, object);
            // Empty arguments skip configure, both here and in refresh.
            if (!args.isEmpty()) {
                operator.configure(object, args);
            }
        }
        return object;
    }

    public final void refresh(String id, Object parain) {
        JsonMap args = JsonMap.wrap(parain);
        Operator operator = getOperator(id);
        Object object = this.objects.getObject(id);
        if (!args.isEmpty()) {
            operator.configure(object, args);
        }
    }

    public final Object getValue(String id, String key) {
        Operator operator = getOperator(id);
        Object object = this.objects.getObject(id);
        ComponentResult converter = operator.getConverter(object);
        Object ret = null;
        // A non-null answer from the converter wins. A null answer, or no converter at all, falls
        // back to the operator's own getValue, so a converter cannot return null as a real value.
        if (converter != null) {
            ret = converter.getValue(object, key);
        }
        if (ret == null) {
            ret = operator.getValue(object, key);
        }
        return ret;
    }

    public final void setEnabled(String id, String event, boolean enabled) {
        Operator operator = getOperator(id);
        ScriptObjectWrapper location = this.objects.getLocation(id);
        if (enabled) {
            // The script-side function is registered or removed before the operator is told, so
            // update runs with the new state already in place.
            location.registerFunction(event);
        } else {
            location.unregisterFunction(event);
        }
        operator.update(id, this.objects.getObject(id), event, enabled);
    }

    public final Object invoke(String id, String operateType, Object arguments, CallContext context) {
        return getOperator(id).invoke(this.objects.getObject(id), operateType, JsonMap.wrap(arguments), context);
    }

    public final void destroy(String id) {
        // Unlike the other methods, an unknown id here does nothing instead of throwing. The
        // operator receives the object before it is unregistered.
        Operator operator = findOperatorById(id);
        if (operator != null) {
            operator.destroy(this.objects.getObject(id));
            this.objects.unregister(id);
        }
    }

    public final void release(Object object) {
    }

    Operator getOperator(String controlId) {
        String typeName = this.objects.getTypeName(controlId);
        if (typeName == null) {
            // The two failures are reported separately: an id that was never registered, and a
            // registered type that has no operator.
            throw new RuntimeException("Could not find operator with id \"" + controlId + "\"");
        }
        Operator operator = findOperatorByType(typeName);
        if (operator != null) {
            return operator;
        }
        throw new RuntimeException("Could not find operator for object type \"" + typeName + "\"");
    }

    Operator findOperatorByType(String operatorId) {
        return this.operators.find(operatorId);
    }

    private Operator findOperatorById(String controlId) {
        String typeName = this.objects.getTypeName(controlId);
        if (typeName == null) {
            return null;
        }
        return findOperatorByType(typeName);
    }
}
