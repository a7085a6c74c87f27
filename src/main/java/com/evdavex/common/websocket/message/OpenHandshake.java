package com.evdavex.common.websocket.message;

import org.java_websocket.handshake.ServerHandshake;

/** The server's answer to the opening request: the same thing as common.socket's OpenHandshake. */
public class OpenHandshake extends com.evdavex.common.socket.handshake.OpenHandshake {

    public OpenHandshake(ServerHandshake response) {
        super(response);
    }
}
