package com.evdavex.common.socket.client;

import org.java_websocket.WebSocket;

/** One open WebSocket connection: Java-WebSocket's WebSocket under the project's name. */
public interface SocketConnection extends WebSocket {
}
