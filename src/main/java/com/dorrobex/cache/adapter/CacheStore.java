/*
 * A Response subtype returned by CacheAdapter.openStore; it adds no members.
 */
package com.dorrobex.cache.adapter;

import com.dorrobex.core.ui.component.channel.Response;

public interface CacheStore extends Response {

}
