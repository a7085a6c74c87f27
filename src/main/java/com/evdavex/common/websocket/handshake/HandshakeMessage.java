package com.evdavex.common.websocket.handshake;

import org.java_websocket.handshake.Handshakedata;

/** One side of the opening handshake (Java-WebSocket's Handshakedata): the request sent or the answer received. */
public class HandshakeMessage {

    public final Handshakedata data;

    public HandshakeMessage(Handshakedata data) {
        this.data = data;
    }
}
