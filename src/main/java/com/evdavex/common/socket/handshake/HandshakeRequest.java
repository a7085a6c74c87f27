package com.evdavex.common.socket.handshake;

import org.java_websocket.handshake.ClientHandshakeBuilder;

/** The opening request a client is about to send (Java-WebSocket's ClientHandshakeBuilder). */
public class HandshakeRequest {

    private final ClientHandshakeBuilder request;

    public HandshakeRequest(ClientHandshakeBuilder request) {
        this.request = request;
    }

    public ClientHandshakeBuilder getRequest() {
        return request;
    }

    /** Sets a header of the request. */
    public void put(String name, String value) {
        request.put(name, value);
    }
}
