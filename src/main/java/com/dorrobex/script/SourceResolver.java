package com.dorrobex.script;

/**
 * Turns the paths a page uses into absolute urls, relative to the page's base path.
 */
public interface SourceResolver {

    String resolve(String url);

    String combine(String path1, String path2);

    String getBasePath();
}
