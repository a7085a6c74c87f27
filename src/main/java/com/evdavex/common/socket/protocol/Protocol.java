package com.evdavex.common.socket.protocol;

import org.java_websocket.drafts.Draft;
import org.java_websocket.drafts.Draft_6455;

/**
 * The rules a SocketClient speaks (Java-WebSocket's Draft, here always RFC 6455). Each connection
 * works on its own copy, made by duplicate.
 */
public abstract class Protocol extends Draft_6455 {

    public abstract Protocol duplicate();

    @Override
    public Draft copyInstance() {
        return duplicate();
    }
}
