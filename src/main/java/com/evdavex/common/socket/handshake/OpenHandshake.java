package com.evdavex.common.socket.handshake;

import org.java_websocket.handshake.ServerHandshake;

/** The server's answer to the opening request (Java-WebSocket's ServerHandshake), as onOpen gets it. */
public class OpenHandshake {

    public final ServerHandshake response;

    public OpenHandshake(ServerHandshake response) {
        this.response = response;
    }
}
