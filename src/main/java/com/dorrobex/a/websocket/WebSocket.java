/*
 * Wraps a socket client for script use. create normalizes the script URL into an explicit scheme,
 * host and port. connect runs the client's synchronous connect, send and close turn script values
 * and codes into client calls, and the client's callbacks go to one optional Listener. Until
 * setListener is called, and after shutdown clears it, incoming events are dropped.
 * onHandshakeVerify marks each response it receives as accepted.
 */
package com.dorrobex.a.websocket;

import com.dorrobex.script.V8Buffers;
import com.evdavex.util.StringUtils;
import com.evdavex.common.websocket.client.SocketClient;
import com.evdavex.common.websocket.handshake.HandshakeBuilder;
import com.eclipsesource.v8.V8ArrayBuffer;
import com.eclipsesource.v8.utils.ArrayBuffer;

import org.java_websocket.handshake.Handshakedata;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.nio.ByteBuffer;

public class WebSocket extends SocketClient {

	private Listener listener;

	/**
	 * Package-private; instances are built through create.
	 */
	WebSocket(URI serverURI, ProtocolDraft protocolDraft) {
		super(serverURI, protocolDraft);
	}

	public static WebSocket create(String requestUrl, String[] protocols) {
		// A null or empty URL throws a NullPointerException before any URI parsing.
		if (StringUtils.isEmpty((CharSequence) requestUrl)) {
			throw new NullPointerException("WebSocket url is null.");
		}
		URI oriUri = URI.create(requestUrl);
		// Any scheme other than "wss", compared case-insensitively, becomes "ws".
		String scheme = "wss".equalsIgnoreCase(oriUri.getScheme()) ? "wss" : "ws";
		String host = oriUri.getHost();
		int port = oriUri.getPort();
		if (port <= 0) {
			port = "wss".equals(scheme) ? 443 : 80;
		}
		// The raw query stays encoded as given. User info and any fragment are not copied into the
		// rebuilt URI.
		String query = oriUri.getRawQuery() == null ? "" : "?" + oriUri.getRawQuery();
		URI uri = URI.create(scheme + "://" + host + ":" + port + oriUri.getRawPath() + query);
		ProtocolDraft draft = new ProtocolDraft(protocols);
		return new WebSocket(uri, draft);
	}

	void connect() throws Exception {
		super.connectSync();
	}

	final void close(int reason, String message) throws Exception {
		// -1 means no code was given (WebSocketModule passes it as the default) and is replaced by
		// 1000, the normal-closure code.
		if (reason == -1) {
			reason = 1000;
		}
		// Without a message only the code is sent.
		if (message == null) {
			super.closeWithCode(reason);
		} else {
			super.closeWithReason(reason, message);
		}
	}

	final void setListener(Listener listener) {
		this.listener = listener;
	}

	final void clearListener() {
		listener = null;
	}

	/**
	 * Null is ignored. Strings go out as text frames and V8ArrayBuffer (as a script's ArrayBuffer
	 * arrives) as binary frames. Any other type throws.
	 */
	final void send(Object data) {
		if (data == null) {
			return;
		}
		// A script ArrayBuffer is unwrapped first so it falls into the binary branch below.
		if (data instanceof ArrayBuffer) {
			data = ((ArrayBuffer) data).getV8ArrayBuffer();
		}
		if (data instanceof String) {
			super.sendText((String) data);
			return;
		}
		if (data instanceof V8ArrayBuffer) {
			super.sendBinary(V8Buffers.toByteArray((V8ArrayBuffer) data));
			return;
		}
		throw new UnsupportedOperationException("unsupport data " + data);
	}

	/**
	 * The listener is cleared after terminating, so callbacks that come later are dropped.
	 */
	final void shutdown() {
		super.terminate();
		clearListener();
	}

	@Override
	public void onOpen(ServerHandshake handshake) {
		if (listener != null) {
			listener.onOpen();
		}
	}

	@Override
	public void onMessage(String message) {
		if (listener != null) {
			listener.onMessage(message);
		}
	}

	@Override
	public void onClose(int code, String reason, boolean remote) {
		if (listener != null) {
			listener.onClose(code, reason, remote);
		}
	}

	@Override
	public void onError(Exception e) {
		if (listener != null) {
			listener.onError(e);
		}
	}

	@Override
	public void onBinary(ByteBuffer data) {
		if (listener != null) {
			listener.onBinary(data);
		}
	}

	@Override
	public void prepareHandshake(Handshakedata request) {
		super.prepareHandshake(request);
	}

	@Override
	public void onHandshakeSent(org.java_websocket.WebSocket connection, Handshakedata response) {
		super.onHandshakeSent(connection, response);
	}

	@Override
	public void onHandshakeReceived(org.java_websocket.WebSocket connection, Handshakedata response) {
		super.onHandshakeReceived(connection, response);
	}

	@Override
	public void onHandshakeVerify(org.java_websocket.WebSocket connection, Handshakedata response) {
		// The cast assumes the response object is a HandshakeBuilder.
		final HandshakeBuilder res = (HandshakeBuilder) response;
		res.setAccepted(true);
		acceptHandshake(response);
	}

	public interface Listener {

		void onOpen();

		void onClose(int code, String reason, boolean remote);

		void onError(Exception ex);

		void onMessage(String message);

		void onBinary(ByteBuffer bytes);

	}

}
