package com.uzmap.pkg.uzsocket.stub;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the push server that UPnsService (uzsocket/service/ServiceManager) connects to; the
 * real server is not available. It listens on 127.0.0.1 and speaks the service's protocol: one JSON
 * packet per line, UTF-8. It records the first line of each connection (the app's data), the
 * heartbeats {"t":0}, which it answers with {"t":0}, and the acks {"id":…,"j":2}. send() writes a
 * packet to the newest connection. Point the app at it with the system property
 * uzmap.pns.server = getAddress().
 */
public class PushServer implements Closeable {

	private final ServerSocket server;

	private final List<String> hellos = new CopyOnWriteArrayList<String>();

	private final List<String> heartbeats = new CopyOnWriteArrayList<String>();

	private final List<String> acks = new CopyOnWriteArrayList<String>();

	private volatile Socket client;

	private volatile BufferedWriter out;

	public PushServer(int port) throws IOException {
		server = new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread("PushServer") {
			@Override
			public void run() {
				try {
					while (true) {
						serve(server.accept());
					}
				} catch (IOException closed) {
				}
			}
		};
		accept.setDaemon(true);
		accept.start();
	}

	public String getAddress() {
		return "127.0.0.1:" + server.getLocalPort();
	}

	private void serve(final Socket socket) throws IOException {
		final BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
		final BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"));
		Thread reader = new Thread("PushServer-client") {
			@Override
			public void run() {
				try {
					String line = in.readLine();
					if (line == null) {
						return;
					}
					hellos.add(line);
					client = socket;
					out = writer;
					while ((line = in.readLine()) != null) {
						JSONObject json = new JSONObject(line);
						if (json.optInt("j") == 2) {
							acks.add(line);
						} else if (json.has("t") && json.optInt("t") == 0) {
							heartbeats.add(line);
							write(writer, "{\"t\":0}");
						}
					}
				} catch (Exception closed) {
				}
			}
		};
		reader.setDaemon(true);
		reader.start();
	}

	/** Sends a packet to the newest connection, waiting up to 5 s for one. */
	public synchronized void send(String packet) throws IOException, InterruptedException {
		for (int i = 0; out == null && i < 500; i++) {
			Thread.sleep(10);
		}
		if (out == null) {
			throw new IOException("no client connected");
		}
		write(out, packet);
	}

	private static void write(BufferedWriter writer, String line) throws IOException {
		synchronized (writer) {
			writer.write(line);
			writer.write('\n');
			writer.flush();
		}
	}

	/** Closes the newest connection, as a server going away would. */
	public void dropClient() throws IOException {
		if (client != null) {
			out = null;
			client.close();
		}
	}

	public List<String> getHellos() {
		return hellos;
	}

	public List<String> getHeartbeats() {
		return heartbeats;
	}

	public List<String> getAcks() {
		return acks;
	}

	@Override
	public void close() throws IOException {
		server.close();
		dropClient();
	}
}
