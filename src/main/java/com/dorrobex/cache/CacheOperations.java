/*
 * Declares what a cache engine exposes: starting, evaluating strings, capacity, pause and resume,
 * and shutdown. It also attaches a CacheAdapter, a CacheEvent listener and a CacheLimit, and looks
 * up values by string.
 */
package com.dorrobex.cache;

import com.dorrobex.cache.adapter.CacheAdapter;
import com.dorrobex.cache.adapter.CacheEvent;

public interface CacheOperations {
        void start(String s);

        void destroy();

        void evaluate(String v);

        void setCapacity(int c);

        void stopScript();

        void close();

        void setCallback(CacheAdapter adapter);

        void setEventListener(CacheEvent objectEngineListener);

        void setStateListener(CacheLimit jsEngineListener);

        Object lookupValue(String str);

        void onResume();

        void onPause();
}
