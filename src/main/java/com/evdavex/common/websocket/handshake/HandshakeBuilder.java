package com.evdavex.common.websocket.handshake;

import org.java_websocket.handshake.Handshakedata;

import java.util.Iterator;

/**
 * A server's answer under verification (Java-WebSocket's Handshakedata, which has no such flag):
 * the connection opens only once it is accepted.
 */
public class HandshakeBuilder implements Handshakedata {

    private final Handshakedata data;
    private boolean accepted;

    public HandshakeBuilder(Handshakedata data) {
        this.data = data;
    }

    @Override
    public Iterator<String> iterateHttpFields() {
        return data.iterateHttpFields();
    }

    @Override
    public String getFieldValue(String name) {
        return data.getFieldValue(name);
    }

    @Override
    public boolean hasFieldValue(String name) {
        return data.hasFieldValue(name);
    }

    @Override
    public byte[] getContent() {
        return data.getContent();
    }

    public void setAccepted(boolean accepted) {
        this.accepted = accepted;
    }

    public boolean isAccepted() {
        return accepted;
    }
}
