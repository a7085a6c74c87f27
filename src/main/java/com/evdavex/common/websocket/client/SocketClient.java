/*
 * Wraps a Java-WebSocket client and passes its events on to abstract and overridable methods here.
 * Calls such as connect, send and close go down to the inner Client, and callbacks come back up
 * through it. When the opening request goes out, prepareHandshake runs and then onHandshakeSent.
 * The server's answer is wrapped in a HandshakeBuilder and passed to onHandshakeReceived and then
 * onHandshakeVerify. The connection proceeds only if that wrapper was marked accepted, which the
 * default onHandshakeVerify does.
 */
package com.evdavex.common.websocket.client;

import com.evdavex.common.websocket.handshake.HandshakeBuilder;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.Handshakedata;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.nio.ByteBuffer;

/**
 * WebSocket client of the page engine, run by Java-WebSocket's WebSocketClient. It holds that
 * client rather than being one, so its
 * subclasses are free to name their own connect, send and close; here these are connectSync,
 * sendText/sendBinary, closeWithCode/closeWithReason and terminate.
 */
public abstract class SocketClient {

    /**
     * Created once in the constructor; every public call here is delegated to it.
     */
    private final Client client;

    public SocketClient(URI serverUri, Draft protocol) {
        client = new Client(serverUri, protocol);
    }

    /** Connects and waits until the connection is open or has failed. */
    public void connectSync() throws InterruptedException {
        // Blocks the calling thread, so it should not run on the UI thread; it can be interrupted.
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

    /**
     * Closes with the library's default close code; closeWithCode and closeWithReason choose their
     * own.
     */
    public void terminate() {
        client.close();
    }

    public abstract void onOpen(ServerHandshake handshake);

    public abstract void onMessage(String message);

    public abstract void onClose(int code, String reason, boolean remote);

    public abstract void onError(Exception e);

    /**
     * Binary frames arrive here; by default they are dropped.
     */
    public void onBinary(ByteBuffer data) {
    }

    /** The opening request, before it is sent. */
    public void prepareHandshake(Handshakedata request) {
    }

    public void onHandshakeSent(WebSocket connection, Handshakedata request) {
    }

    public void onHandshakeReceived(WebSocket connection, Handshakedata response) {
    }

    /** Decides on the server's answer, which the protocol has already checked: by default it is taken. */
    public void onHandshakeVerify(WebSocket connection, Handshakedata response) {
        // An override that skips acceptHandshake leaves the flag false, and the opening then
        // fails.
        acceptHandshake(response);
    }

    /**
     * The cast holds for the answers the inner Client passes, which are always HandshakeBuilder
     * wrappers; any other Handshakedata would throw ClassCastException.
     */
    public void acceptHandshake(Handshakedata response) {
        ((HandshakeBuilder) response).setAccepted(true);
    }

    /**
     * Overrides the library's callbacks and forwards each one to the outer object, so subclasses
     * never extend WebSocketClient directly.
     */
    private class Client extends WebSocketClient {

        Client(URI serverUri, Draft protocol) {
            super(serverUri, protocol);
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
            SocketClient.this.onOpen(handshake);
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
            // prepareHandshake runs first, so it can still change the request before
            // onHandshakeSent sees it. This Client is passed as the connection.
            prepareHandshake(request);
            onHandshakeSent(this, request);
        }

        @Override
        public void onWebsocketHandshakeReceivedAsClient(WebSocket conn, ClientHandshake request,
                ServerHandshake response) throws InvalidDataException {
            // A fresh wrapper per answer starts unaccepted, so acceptance must be given explicitly
            // every time.
            HandshakeBuilder message = new HandshakeBuilder(response);
            onHandshakeReceived(this, message);
            onHandshakeVerify(this, message);
            // Throwing here with PROTOCOL_ERROR makes the library abort the opening instead of
            // calling onOpen.
            if (!message.isAccepted()) {
                throw new InvalidDataException(CloseFrame.PROTOCOL_ERROR, "handshake not accepted");
            }
        }
    }
}
