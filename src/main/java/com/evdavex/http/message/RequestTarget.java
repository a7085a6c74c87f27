package com.evdavex.http.message;

/**
 * The side of a handshake a request message is addressed to.
 */
public interface RequestTarget {
}
