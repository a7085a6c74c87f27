/*
 * Setter-only contract for configuring a frame: its name, address or inline data, and request
 * headers and page parameters. It also takes scroll bar, bounce, over-scroll, zoom, cache, reload
 * and edit settings.
 */
package com.dorrobex.core.ui.component.channel;

import com.dorrobex.cache.adapter.CacheCallback;

/**
 * A page the host opens for a native page (a frame): its settings.
 */
public interface Connection {

    void setName(String name);

    void setUrl(String url);

    void setAvm(boolean avm);

    void setBounces(boolean bounces);

    void setCustomRefreshHeader(String header);

    void setData(String data);

    void setHScrollBarEnabled(boolean enabled);

    void setHeaders(CacheCallback headers);

    void setCacheable(boolean cacheable);

    void setOverScroll(String overScroll);

    void setPageParam(CacheCallback param);

    void setProgress(CacheCallback progress);

    void setReload(boolean reload);

    void setScaleEnabled(boolean enabled);

    void setVScrollBarEnabled(boolean enabled);

    void setAllowEdit(boolean allowEdit);
}
