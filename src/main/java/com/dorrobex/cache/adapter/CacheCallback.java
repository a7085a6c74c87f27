package com.dorrobex.cache.adapter;

import org.json.JSONObject;

/**
 * Options of a module call as the host receives them; JsonMap implements it.
 */
public interface CacheCallback {

    String toJsonString();

    JSONObject toJsonObject();

    /**
     * The options as JSON text.
     */
    default String asString() {
        return toJsonString();
    }

    /**
     * The options as a JSON object.
     */
    default JSONObject asJson() {
        return toJsonObject();
    }
}
