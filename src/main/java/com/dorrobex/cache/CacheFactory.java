package com.dorrobex.cache;

import android.view.ViewGroup;

import com.dorrobex.referer.ActivityReferer;

/**
 * Creates the engine that runs native pages inside the given view group.
 */
public class CacheFactory {

    public static CacheOperations create(ViewGroup rootView) {
        return ActivityReferer.create(rootView);
    }
}
