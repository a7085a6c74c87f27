package com.evdavex.common.websocket.client;

import com.evdavex.common.socket.protocol.Protocol;
import com.evdavex.common.websocket.handshake.HandshakeBuilder;
import com.evdavex.common.websocket.handshake.HandshakeMessage;
import com.evdavex.common.websocket.message.OpenHandshake;

import org.java_websocket.WebSocket;
import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.nio.ByteBuffer;

/**
 * WebSocket client of the page engine, run by the same client as common.socket's SocketClient
 * (Java-WebSocket's WebSocketClient). It holds that client rather than being one, so its
 * subclasses are free to name their own connect, send and close; here these are connectSync,
 * sendText/sendBinary, closeWithCode/closeWithReason and terminate.
 */
public abstract class SocketClient {

    private final Client client;

    public SocketClient(URI serverUri, Protocol protocol) {
        client = new Client(serverUri, protocol);
    }

    /** Connects and waits until the connection is open or has failed. */
    public void connectSync() throws InterruptedException {
        client.connectBlocking();
    }

    public void closeWithCode(int code) {
        client.close(code);
    }

    public void closeWithReason(int code, String reason) {
        client.close(code, reason);
    }

    public void sendText(String text) {
        client.send(text);
    }

    public void sendBinary(byte[] data) {
        client.send(data);
    }

    public void terminate() {
        client.close();
    }

    public abstract void onOpen(OpenHandshake handshake);

    public abstract void onMessage(String message);

    public abstract void onClose(int code, String reason, boolean remote);

    public abstract void onError(Exception e);

    public void onBinary(ByteBuffer data) {
    }

    /** The opening request, before it is sent. */
    public void prepareHandshake(HandshakeMessage request) {
    }

    public void onHandshakeSent(Connection connection, HandshakeMessage request) {
    }

    public void onHandshakeReceived(Connection connection, HandshakeMessage response) {
    }

    /** Decides on the server's answer, which the protocol has already checked: by default it is taken. */
    public void onHandshakeVerify(Connection connection, HandshakeMessage response) {
        acceptHandshake(response);
    }

    public void acceptHandshake(HandshakeMessage response) {
        ((HandshakeBuilder) response).setAccepted(true);
    }

    private class Client extends com.evdavex.common.socket.client.SocketClient implements Connection {

        Client(URI serverUri, Protocol protocol) {
            super(serverUri, protocol);
        }

        @Override
        public void onOpen(com.evdavex.common.socket.handshake.OpenHandshake handshake) {
            SocketClient.this.onOpen(new OpenHandshake(handshake.response));
        }

        @Override
        public void onMessage(String message) {
            SocketClient.this.onMessage(message);
        }

        @Override
        public void onMessage(ByteBuffer bytes) {
            onBinary(bytes);
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            SocketClient.this.onClose(code, reason, remote);
        }

        @Override
        public void onError(Exception e) {
            SocketClient.this.onError(e);
        }

        @Override
        public void onWebsocketHandshakeSentAsClient(WebSocket conn, ClientHandshake request) {
            HandshakeMessage message = new HandshakeMessage(request);
            prepareHandshake(message);
            onHandshakeSent(this, message);
        }

        @Override
        public void onWebsocketHandshakeReceivedAsClient(WebSocket conn, ClientHandshake request,
                ServerHandshake response) throws InvalidDataException {
            HandshakeBuilder message = new HandshakeBuilder(response);
            onHandshakeReceived(this, message);
            onHandshakeVerify(this, message);
            if (!message.isAccepted()) {
                throw new InvalidDataException(CloseFrame.PROTOCOL_ERROR, "handshake not accepted");
            }
        }
    }
}
