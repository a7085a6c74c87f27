package com.evdavex.common.socket.client;

import com.evdavex.common.socket.frame.Frame;
import com.evdavex.common.socket.frame.MutableFrame;
import com.evdavex.common.socket.handshake.OpenHandshake;
import com.evdavex.common.socket.protocol.Protocol;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.framing.Framedata;
import org.java_websocket.framing.PongFrame;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

/**
 * WebSocket client: Java-WebSocket's WebSocketClient under the project's name. The client is its
 * own connection, so callbacks that name a connection get the client itself.
 */
public abstract class SocketClient extends WebSocketClient implements SocketConnection {

    public SocketClient(URI serverUri, Protocol protocol) {
        super(serverUri, protocol);
    }

    public URI getUri() {
        return getURI();
    }

    public abstract void onOpen(OpenHandshake handshake);

    @Override
    public final void onOpen(ServerHandshake response) {
        onOpen(new OpenHandshake(response));
    }

    /** A ping from the server; by default it is answered with a pong carrying its payload. */
    public void onPing(SocketConnection conn, Frame frame) {
        PongFrame pong = new PongFrame();
        pong.setPayload(frame.getPayloadData());
        conn.sendFrame(pong);
    }

    @Override
    public final void onWebsocketPing(WebSocket conn, Framedata frame) {
        onPing(this, new MutableFrame(frame));
    }
}
