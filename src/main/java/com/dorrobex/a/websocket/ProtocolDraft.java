/*
 * A WebSocket handshake draft that asks the server for the page's sub-protocols. It joins them
 * with commas into one header on the client's opening request.
 */
package com.dorrobex.a.websocket;

import android.text.TextUtils;

import org.java_websocket.drafts.Draft;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ClientHandshakeBuilder;

/**
 * RFC 6455 offering the page's sub-protocols (Sec-WebSocket-Protocol) in the opening request.
 */
class ProtocolDraft extends Draft_6455 {

	private final String[] protocols;

	ProtocolDraft(String[] protocols) {
		this.protocols = protocols;
	}

	@Override
	public ClientHandshakeBuilder postProcessHandshakeRequestAsClient(ClientHandshakeBuilder request) {
		super.postProcessHandshakeRequestAsClient(request);
		// An empty array adds no header, so no sub-protocol is asked for.
		if (protocols.length > 0) {
			request.put("Sec-WebSocket-Protocol", TextUtils.join(", ", protocols));
		}
		return request;
	}

	@Override
	public Draft copyInstance() {
		// The copy carries the same protocols, so a copied draft asks for them too.
		return new ProtocolDraft(protocols);
	}
}
