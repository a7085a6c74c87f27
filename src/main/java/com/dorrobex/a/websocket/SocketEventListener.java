/*
 * Turns a WebSocket's callbacks into script events. Each callback builds the event's arguments and
 * posts a task to the page context. That task looks up the script object registered for the socket
 * and invokes the named event on it.
 */
package com.dorrobex.a.websocket;

import com.dorrobex.referer.AppContext;
import com.dorrobex.script.ScriptObjectWrapper;
import com.dorrobex.script.V8Buffers;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Hands a socket's events to its script object on the page's thread: "open", "message" {data},
 * "close" {code, reason}, "error" {message}.
 */
class SocketEventListener implements WebSocket.Listener {

	private final WebSocket ws;
	private final AppContext context;

	SocketEventListener(WebSocket ws, AppContext context) {
		this.ws = ws;
		this.context = context;
	}

	@Override
	public void onOpen() {
		fire("open", null);
	}

	@Override
	public void onClose(int code, String reason, boolean remote) {
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("code", code);
		args.put("reason", reason);
		fire("close", args);
	}

	@Override
	public void onError(Exception ex) {
		Map<String, Object> args = new HashMap<String, Object>();
		// String.valueOf turns a null exception message into the text "null", not a null argument.
		args.put("message", String.valueOf(ex.getMessage()));
		fire("error", args);
	}

	@Override
	public void onMessage(String message) {
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("data", message);
		fire("message", args);
	}

	@Override
	public void onBinary(ByteBuffer bytes) {
		// The bytes are copied out of the buffer now. They become an ArrayBuffer only inside the
		// posted task, on the page's thread.
		final byte[] data = new byte[bytes.remaining()];
		bytes.get(data);
		context.post(new Runnable() {
			@Override
			public void run() {
				Map<String, Object> args = new HashMap<String, Object>();
				args.put("data", V8Buffers.bytesToV8ArrayBuffer(data, context));
				invoke("message", args);
			}
		});
	}

	private void fire(final String event, final Map<String, Object> args) {
		context.post(new Runnable() {
			@Override
			public void run() {
				invoke(event, args);
			}
		});
	}

	private void invoke(String event, Map<String, Object> args) {
		ScriptObjectWrapper holder = context.getObjectRegistry().getLocationOf(ws);
		// When the registry holds no script object for this socket, the event is dropped.
		if (holder != null) {
			holder.invokeWithArgs(event, args);
		}
	}
}
