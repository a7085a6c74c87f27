package com.uzmap.pkg.debug.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the development tool's WiFi sync that DebugJob connects to (the IDE is not
 * available). It runs on 127.0.0.1 (free ports): a WebSocket endpoint speaking the debug commands,
 * and an HTTP file server for the files the run puts under its root folder.
 * On each connection it records the Cookie header and sends {command:7, port} (its HTTP port).
 * sync(appId) sends {command:1, appid}; the app's answer {command:2, appid, timestamp} gets
 * {command:3, appid, list, timestamp}: the files under root/appid changed since that timestamp, as
 * "/appid/…" paths; compiled pages (the .bin folder) are served but not listed. preview() sends
 * {command:6, appid, path}, send() any command, ping() a ping. Every message of the app is recorded
 * (received, await), and pongs() counts its pongs.
 * The app is pointed at it through the address typed in the connect dialog: ws://127.0.0.1:getPort().
 */
public class DevTool implements Closeable {

	private final File root;

	private final HttpServer http;

	private final Endpoint endpoint;

	private final List<JSONObject> received = new CopyOnWriteArrayList<JSONObject>();

	private final List<String> cookies = new CopyOnWriteArrayList<String>();

	private final AtomicInteger pongs = new AtomicInteger();

	public DevTool(File root) throws IOException, InterruptedException {
		this.root = root;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", new FileHandler());
		http.start();
		endpoint = new Endpoint();
		endpoint.start();
		if (!endpoint.started.await(10, TimeUnit.SECONDS)) {
			throw new IOException("WebSocket endpoint did not start");
		}
	}

	public int getPort() {
		return endpoint.getPort();
	}

	public List<String> getCookies() {
		return cookies;
	}

	public void sync(String appId) throws JSONException {
		send(new JSONObject().put("command", 1).put("appid", appId));
	}

	public void preview(String appId, String path) throws JSONException {
		send(new JSONObject().put("command", 6).put("appid", appId).put("path", path));
	}

	public void send(JSONObject command) {
		endpoint.broadcast(command.toString());
	}

	/** The messages of the app with this command, in the order they came. */
	public List<JSONObject> received(int command) {
		List<JSONObject> messages = new ArrayList<JSONObject>();
		for (JSONObject message : received) {
			if (message.optInt("command") == command) {
				messages.add(message);
			}
		}
		return messages;
	}

	/** The first message of the app with this command, waiting for it up to timeoutMs. */
	public JSONObject await(int command, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		while (received(command).isEmpty() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		List<JSONObject> messages = received(command);
		return messages.isEmpty() ? null : messages.get(0);
	}

	public void ping() {
		for (WebSocket conn : endpoint.getConnections()) {
			conn.sendPing();
		}
	}

	public int pongs() {
		return pongs.get();
	}

	@Override
	public void close() {
		http.stop(0);
		try {
			endpoint.stop(1000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private JSONObject fileList(String appId, long since) throws JSONException {
		JSONArray list = new JSONArray();
		collect(new File(root, appId), "/" + appId + "/", since, list);
		return new JSONObject().put("command", 3).put("appid", appId).put("list", list)
				.put("timestamp", System.currentTimeMillis());
	}

	private void collect(File dir, String prefix, long since, JSONArray list) {
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				if (!".bin".equals(child.getName())) {
					collect(child, prefix + child.getName() + "/", since, list);
				}
			} else if (child.lastModified() > since) {
				list.put(prefix + child.getName());
			}
		}
	}

	private class Endpoint extends WebSocketServer {

		final CountDownLatch started = new CountDownLatch(1);

		Endpoint() {
			super(new InetSocketAddress("127.0.0.1", 0));
			setReuseAddr(true);
		}

		@Override
		public void onStart() {
			started.countDown();
		}

		@Override
		public void onOpen(WebSocket conn, ClientHandshake handshake) {
			cookies.add(handshake.getFieldValue("Cookie"));
			try {
				conn.send(new JSONObject().put("command", 7).put("port", http.getAddress().getPort()).toString());
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		public void onMessage(WebSocket conn, String message) {
			try {
				JSONObject json = new JSONObject(message);
				received.add(json);
				if (json.optInt("command") == 2) {
					conn.send(fileList(json.getString("appid"), json.optLong("timestamp")).toString());
				}
			} catch (JSONException e) {
				conn.close(1003, "not a command");
			}
		}

		@Override
		public void onWebsocketPong(WebSocket conn, Framedata f) {
			pongs.incrementAndGet();
		}

		@Override
		public void onClose(WebSocket conn, int code, String reason, boolean remote) {
		}

		@Override
		public void onError(WebSocket conn, Exception ex) {
		}
	}

	/** Serves the files under root; paths that lead out of it are refused. */
	private class FileHandler implements HttpHandler {

		@Override
		public void handle(HttpExchange exchange) throws IOException {
			Path base = root.toPath().toAbsolutePath().normalize();
			Path file = base.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
			if (!file.startsWith(base) || !Files.isRegularFile(file)) {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			byte[] body = Files.readAllBytes(file);
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
	}
}
