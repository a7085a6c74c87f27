/*
 * Exposes WebSocket connections to scripts under "$websocket". create builds the socket from the
 * url and protocols params and hands the connect to the context's postDelayed with zero delay
 * instead of running it inline. attachEvent installs a SocketEventListener for any event type,
 * invoke handles send and close, and release shuts the socket down. Failures in connect, send and
 * close are printed and reported to the context's error reporter instead of being thrown.
 */
package com.dorrobex.a.websocket;

import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.module2.ApiModule;
import com.dorrobex.script.CallContext;
import com.dorrobex.script.ScriptError;
import com.evdavex.util.ListUtils;

import java.util.List;

public class WebSocketModule extends ApiModule {

	public WebSocketModule(AppContext context) {
		super(context);
	}

	@Override
	public String getType() {
		return "$websocket";
	}

	public WebSocket createWebSocket(String componentId, JsonMap params) {
		String url = params.getString("url");
		List<String> protocols = params.getList("protocols", String.class);
		// Missing protocols become an empty array. A null or empty url makes WebSocket.create
		// throw, and that exception is not caught here.
		final WebSocket ws = WebSocket.create(url, protocols != null ? ListUtils.toStringArray(protocols) : new String[0]);
		getContext().postDelayed(new Runnable() {
			@Override
			public void run() {
				open(ws);
			}
		}, 0L);
		return ws;
	}

	/**
	 * The event type is ignored; each call replaces the socket's listener with a new one.
	 */
	public void attachListener(String evtType, WebSocket ws) {
		ws.setListener(new SocketEventListener(ws, getContext()));
	}

	/**
	 * Names other than send and close are ignored, and every call returns null.
	 */
	public Object invokeWebSocket(WebSocket ws, String methodName, JsonMap params, CallContext callback) {
		switch (methodName) {
			case "send":
				sendData(ws, params.get("data"));
				break;
			case "close":
				// A missing code defaults to -1, which WebSocket.close turns into 1000.
				closeSocket(ws, params.getInt("code", -1), params.getString("reason"));
				break;
		}
		return null;
	}

	private void open(WebSocket v) {
		try {
			v.connect();
		} catch (Exception e) {
			e.printStackTrace();
			getContext().getErrorReporter().report(ScriptError.fromException("WebSocket openConnect aborted.", e));
		}
	}

	private void sendData(WebSocket v, Object data) {
		try {
			v.send(data);
		} catch (Exception e) {
			e.printStackTrace();
			getContext().getErrorReporter().report(ScriptError.fromException("WebSocket send data aborted.", e));
		}
	}

	private void closeSocket(WebSocket v, int code, String reason) {
		try {
			v.close(code, reason);
		} catch (Exception e) {
			e.printStackTrace();
			getContext().getErrorReporter().report(ScriptError.fromException("WebSocket close error.", e));
		}
	}

	public void releaseWebSocket(WebSocket v) {
		v.shutdown();
	}

	@Override
	public void release(Object o) {
		releaseWebSocket((WebSocket) o);
	}

	@Override
	public Object invoke(Object o, String methodName, JsonMap params, CallContext callback) {
		return invokeWebSocket((WebSocket) o, methodName, params, callback);
	}

	@Override
	public Object create(String componentId, JsonMap params) {
		return createWebSocket(componentId, params);
	}

	@Override
	public void attachEvent(String evtType, Object o) {
		attachListener(evtType, (WebSocket) o);
	}

}
