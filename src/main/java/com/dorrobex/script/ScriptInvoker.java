package com.dorrobex.script;

import java.util.Map;

/**
 * Calls into the script objects of one page, addressed by object id and function name.
 */
public interface ScriptInvoker {

    Object call(String objectId, String functionName, Map<String, Object> paramMap, boolean async);

    Object callRaw(String objectId, String functionName, Object param);

    String callForString(String objectId, String functionName, Object param, int callId);

    String callWithKey(String objectId, String functionName, String key, Object param, int callId);

    void unregister(String objectId);

    void shutdown();

    /** A page event (keyback …) to the page script's handler of that name. */
    void dispatchEvent(String name, Object data, boolean async);

    /** Runs script text sent by the host. */
    void evaluate(String script);

    /** Queued by PageContext.reset once the page's views are gone: releases the page's engine. */
    void load();
}
