package com.dorrobex.a.websocket;

import android.text.TextUtils;

import com.evdavex.common.socket.handshake.HandshakeRequest;
import com.evdavex.common.socket.protocol.DefaultProtocol;
import com.evdavex.common.socket.protocol.Protocol;

/**
 * RFC 6455 offering the page's sub-protocols (Sec-WebSocket-Protocol) in the opening request.
 */
class ProtocolDraft extends DefaultProtocol {

	private final String[] protocols;

	ProtocolDraft(String[] protocols) {
		this.protocols = protocols;
	}

	@Override
	public HandshakeRequest prepareRequest(HandshakeRequest request) {
		super.prepareRequest(request);
		if (protocols.length > 0) {
			request.put("Sec-WebSocket-Protocol", TextUtils.join(", ", protocols));
		}
		return request;
	}

	@Override
	public Protocol duplicate() {
		return new ProtocolDraft(protocols);
	}
}
