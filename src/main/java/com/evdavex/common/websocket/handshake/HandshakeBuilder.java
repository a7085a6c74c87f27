package com.evdavex.common.websocket.handshake;

import org.java_websocket.handshake.Handshakedata;

/** A server's answer under verification: the connection opens only once it is accepted. */
public class HandshakeBuilder extends HandshakeMessage {

    private boolean accepted;

    public HandshakeBuilder(Handshakedata data) {
        super(data);
    }

    public void setAccepted(boolean accepted) {
        this.accepted = accepted;
    }

    public boolean isAccepted() {
        return accepted;
    }
}
