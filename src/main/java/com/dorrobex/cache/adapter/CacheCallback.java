package com.dorrobex.cache.adapter;

/**
 * Options of a module call as the host receives them; JsonMap implements it.
 */
public interface CacheCallback {

    String toJsonString();

    /**
     * The options as JSON text.
     */
    default String asString() {
        return toJsonString();
    }
}
