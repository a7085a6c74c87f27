/*
 * Holds a single nullable Integer limit, exposed through a plain setter and getter.
 */
package com.dorrobex.cache;

public class CacheLimit {
    private Integer limit;

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public Integer getLimit() {
        return this.limit;
    }
}
