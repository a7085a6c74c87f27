package com.dorrobex.script;

/**
 * The script call an operator method runs for; operators pass it on untouched.
 */
public interface CallContext {
}
