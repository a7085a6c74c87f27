package com.dorrobex.cache.adapter;

import com.dorrobex.cache.api.CacheMessage;
import com.dorrobex.script.ConsoleLogger;

/**
 * Console sink of the host: each log line and script error of a page arrives as a CacheMessage.
 */
public abstract class CacheEvent implements ConsoleLogger.LogListener {

    public abstract void onMessage(CacheMessage message);

    @Override
    public final void onLog(ConsoleLogger.LogLevel level, String message, String pageName, int line) {
        onMessage(new CacheMessage(message, pageName, line, level.priority));
    }
}
