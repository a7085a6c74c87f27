package com.dorrobex.script;

/**
 * Reads the source text of a module; ResourceLoader.loadSource is the one the page uses.
 */
public interface ModuleReader {

    String read(String path);
}
