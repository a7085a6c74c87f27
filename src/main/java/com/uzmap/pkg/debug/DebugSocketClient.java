/*
 * Holds a WebSocket connection to a debug server and passes its open, message, error and close
 * events to one optional Listener, logging each event first. The handshake goes through
 * HandshakeBuilder, a Draft_6455 subclass that adds a Cookie header to the client request. The
 * client answers server pings itself by turning the ping frame into a pong. When no listener is
 * set, events are only logged.
 */
package com.uzmap.pkg.debug;

import java.net.URI;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.framing.Framedata;
import org.java_websocket.framing.FramedataImpl1;
import org.java_websocket.framing.PingFrame;
import org.java_websocket.framing.PongFrame;
import org.java_websocket.handshake.ClientHandshakeBuilder;
import org.java_websocket.handshake.ServerHandshake;

/** 调试客户端
 *
 */
public class DebugSocketClient extends WebSocketClient {

    /**
     * Receives connection events. It can be set or replaced at any time, and null means events are
     * only logged.
     */
    private Listener listener;

    public DebugSocketClient(URI serverURI) {
        // Uses the no-argument HandshakeBuilder, which leaves the flag false and the app id null.
        // StringBuffer appends null as the text null, so the cookie reads cusloader=false;
        // appid=null.
        super(serverURI, new HandshakeBuilder());
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        
        DebugUtils.logDebug(" @@@@@@@@@@@@@ DebugSocketClient ------ onOpen");
        if (listener != null) {
            listener.onOpen();
        }
    }


    @Override
    public void onMessage(String message) {
        DebugUtils.logDebug(" @@@@@@@@@@@@@ DebugSocketClient ------ onMessage: "
                + message);
        // Goes through notifyMessage, which applies the same null check as the other callbacks.
        notifyMessage(message);
    }


    @Override
    public void onError(Exception ex) {
        DebugUtils.logDebug(" @@@@@@@@@@@@@ DebugSocketClient ------ onError\n"
                + ex);
        if (listener != null) {
            listener.onError(ex);
        }
    }


    @Override
    public void onClose(int code, String reason, boolean remote) {
        DebugUtils.logDebug(" @@@@@@@@@@@@@ DebugSocketClient onClose");
        if (listener != null) {
            listener.onClose(code, reason, remote);
        }
    }

    /** Answers with a pong that carries the ping's payload, its final flag set. */
    @Override
    public void onWebsocketPing(WebSocket conn, Framedata framedata) {
        // Assumes the library delivers ping frames as FramedataImpl1. Any other Framedata type throws
        // ClassCastException here.
        FramedataImpl1 f = (FramedataImpl1) framedata;
        // RFC 6455 forbids fragmented control frames, so fin is forced on before the ping is
        // turned into its pong.
        f.setFin(true);
        sendFrame(new PongFrame((PingFrame) f));
    }

    private void notifyMessage(String message) {
        if (listener != null) {
            listener.onMessage(message);
        }
    }


    @Override
    public String toString() {
        // Falls back to the default Object text only when the client has no URI.
        return getURI() != null ? getURI().toString() : super.toString();
    }


    public static interface Listener {

        void onOpen();

        void onClose(int code, String reason, boolean remote);

        void onError(Exception ex);

        void onMessage(String message);
    }


    /**
     * copyInstance returns a new HandshakeBuilder with the same flag and app id, so any copy the
     * library makes sends the same cookie.
     */
    static class HandshakeBuilder extends Draft_6455 {

        private boolean loaderFlag;
        private String appId;
        public HandshakeBuilder() {
        }

        public HandshakeBuilder(boolean loaderFlag, String appId) {
            this.loaderFlag = loaderFlag;
            this.appId = appId;
        }

        @Override
        public ClientHandshakeBuilder postProcessHandshakeRequestAsClient(ClientHandshakeBuilder request) {
            // The parent sets the standard Draft_6455 request headers first, and then the Cookie
            // is put on the same request.
            super.postProcessHandshakeRequestAsClient(request);
            request.put("Cookie", buildCookie());
            return request;
        }

        private String buildCookie() {
            // Builds two name=value pairs joined by "; ". For example, loaderFlag true and appId
            // A1 give cusloader=true; appid=A1.
            StringBuffer cookie = new StringBuffer();
            cookie.append("cusloader");
            cookie.append("=");
            cookie.append(loaderFlag);
            cookie.append("; ");
            cookie.append("appid");
            cookie.append("=");
            cookie.append(appId);
            return cookie.toString();
        }


        public HandshakeBuilder copy() {
            return new HandshakeBuilder(loaderFlag, appId);
        }

        @Override
        public Draft copyInstance() {
            return copy();
        }

    }
}
