/*
 * Gives every Operator method except create and getType a default that does nothing, so subclasses
 * must implement those two and override the rest as needed. The null converter makes
 * OperatorManager.getValue go straight to getValue, which here also returns null.
 */
package com.dorrobex.module;

import com.dorrobex.referer.JsonMap;
import com.dorrobex.script.CallContext;

/**
 * 抽象操作器基类
 */
public abstract class OperatorBase<T> implements Operator<T> {

    @Override
    public ComponentResult<T> getConverter(T control) {
        return null;
    }

    @Override
    public void attach(String id, T control) {

    }

    @Override
    public void configure(T control, JsonMap object) {

    }

    @Override
    public Object getValue(T control, String key) {
        return null;
    }

    @Override
    public Object invoke(T control, String operateType, JsonMap arguments, CallContext context) {
        return null;
    }

    @Override
    public void update(String id, T control, String moduleType, boolean enable) {

    }

    @Override
    public void destroy(T control) {

    }

}
