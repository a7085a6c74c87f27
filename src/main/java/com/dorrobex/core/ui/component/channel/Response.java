package com.dorrobex.core.ui.component.channel;

import com.dorrobex.cache.adapter.CacheCallback;
import com.dorrobex.cache.api.CacheStoreListener;

import java.util.List;

/**
 * A group of frames the host opens for a native page: its frames and which one shows.
 */
public interface Response {

    void setName(String name);

    void setIndex(int index);

    void setScrollEnabled(boolean enabled);

    void setPreload(int count);

    void setFrames(String name, List<CacheCallback> frames);

    void updateFrame(int index, String url, boolean reload, boolean visible);

    void setListener(CacheStoreListener listener);

    CacheStoreListener getListener();
}
