package com.dorrobex.referer;

/**
 * The page a PageContext runs: its script url, which also serves as its id.
 */
public class PageInfo {

    private final String url;

    public PageInfo(String url) {
        this.url = url;
    }

    public String getId() {
        return url;
    }

    public String getUrl() {
        return url;
    }
}
