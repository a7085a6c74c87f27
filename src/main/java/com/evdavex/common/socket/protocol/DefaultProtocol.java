package com.evdavex.common.socket.protocol;

import com.evdavex.common.socket.handshake.HandshakeRequest;

import org.java_websocket.handshake.ClientHandshakeBuilder;

/** RFC 6455 as Java-WebSocket's Draft_6455 speaks it. Subclasses add to the opening request in prepareRequest. */
public class DefaultProtocol extends Protocol {

    /** The default preparation of the opening request (the WebSocket key, version and upgrade headers). */
    public HandshakeRequest prepareRequest(HandshakeRequest request) {
        super.postProcessHandshakeRequestAsClient(request.getRequest());
        return request;
    }

    @Override
    public ClientHandshakeBuilder postProcessHandshakeRequestAsClient(ClientHandshakeBuilder request) {
        return prepareRequest(new HandshakeRequest(request)).getRequest();
    }

    @Override
    public Protocol duplicate() {
        return new DefaultProtocol();
    }
}
