package com.dorrobex.script;

/**
 * Names the page runtime publishes to scripts.
 */
public interface AppHost {

    /** Global of the host bridge (A, G, E, ES, require). */
    String BRIDGE_KEY = "$host";

    /** Global of the operator bridge (create, refresh, getValue, setEnabled, invoke, destroy). */
    String OPERATOR_KEY = "$operator";

    /** Global of the console bridge (print, log). */
    String CONSOLE_KEY = "$console";

    /** Script function that delivers a call to a script object: (objectId, functionName, args). */
    String DISPATCH_KEY = "$dispatch";
}
