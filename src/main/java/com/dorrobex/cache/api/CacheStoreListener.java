package com.dorrobex.cache.api;

/**
 * Told which frame of a frame group is showing.
 */
public interface CacheStoreListener {

    void onFrameSelected(int index, String name);
}
