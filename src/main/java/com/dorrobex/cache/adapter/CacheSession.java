/*
 * A Connection subtype returned by CacheAdapter.openSession; it adds no members.
 */
package com.dorrobex.cache.adapter;

import com.dorrobex.core.ui.component.channel.Connection;

public interface CacheSession extends Connection {

}
