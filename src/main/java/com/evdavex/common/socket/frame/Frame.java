package com.evdavex.common.socket.frame;

import org.java_websocket.framing.Framedata;

/** One WebSocket frame: Java-WebSocket's Framedata under the project's name. */
public interface Frame extends Framedata {
}
