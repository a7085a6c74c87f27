package com.evdavex.common.websocket.client;

import com.evdavex.common.socket.client.SocketConnection;

/** The connection a handshake runs on: the same thing as common.socket's SocketConnection. */
public interface Connection extends SocketConnection {
}
