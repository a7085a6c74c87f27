package com.uzmap.pkg.uzsocket.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.uzmap.pkg.openapi.APIEventCenter;
import com.uzmap.pkg.uzsocket.UPnsService;
import com.uzmap.pkg.uzsocket.api.UPnsListener;
import com.uzmap.pkg.uzsocket.message.BaseMessage;
import com.uzmap.pkg.uzsocket.message.ChatMessage;
import com.uzmap.pkg.uzsocket.message.NoticeMessage;
import com.uzmap.pkg.uzsocket.message.Packet;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The work of UPnsService: one TCP connection to the push server, one JSON packet per line
 * (UTF-8). The server's address ("host:port") is read from the system property
 * {@link #SERVER_PROPERTY}; without it the service stays idle. On connect the app's data
 * ({"wid","cur_wgt_version"}) is sent, then a heartbeat {"t":0} every 60 s. When nothing comes
 * back within {@link #TIMEOUT} seconds, or the connection breaks, it is opened again. Each packet
 * with a body becomes a message and is acknowledged with BaseMessage.toJson(); a notice is shown as a
 * notification, a chat message's body is handed to the push listeners of APIEventCenter.
 * Socket work runs on one writer thread and one reader thread; everything else on the main thread.
 */
public class ServiceManager {
	
	public static final String SERVER_PROPERTY = "uzmap.pns.server";
	
	static final int TIMEOUT = 30;
	
	private static final String TAG = "UPnsService";
	
	private static final String CHANNEL_ID = "app_pns_channel";
	
	private UPnsService service;
	
	private MessageHandler handler;
	
	private ExecutorService writer;
	
	private volatile Socket socket;
	
	private BufferedWriter out;
	
	private final JSONObject data = new JSONObject();
	
	private boolean enabled = true;
	
	private boolean connected;
	
	private int notifyId;
	
	public void attach(UPnsService service) {
		this.service = service;
	}
	
	public void onCreate() {
		handler = new MessageHandler(this);
		writer = Executors.newSingleThreadExecutor();
	}
	
	public void onStartCommand(Intent intent, int flags, int startId) {
		// operate 1 hands over the app's data, 2 also switches push on or off, 4 only asks that
		// the connection be up. A restart after the service was killed comes with no intent.
		if (intent != null) {
			Bundle extra = intent.getBundleExtra("data");
			if (extra != null) {
				for (String key : extra.keySet()) {
					try {
						data.put(key, extra.get(key));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			if (intent.getIntExtra("operate", 0) == 2) {
				enabled = intent.getBooleanExtra("value", true);
			}
		}
		if (enabled) {
			connect();
		} else {
			drop();
		}
	}
	
	public void onDestroy() {
		enabled = false;
		drop();
		writer.shutdown();
	}
	
	public void onHeartbeat() {
		send("{\"t\":0}");
		handler.scheduleTimeout(TIMEOUT);
	}
	
	public void onTimeout() {
		// No answer to the heartbeat, or the last try to connect failed: start over.
		Log.w(TAG, "push server timeout");
		drop();
		if (enabled) {
			connect();
		}
	}
	
	public static ComponentName startService(Context context, Intent intent) {
		try {
			return context.startService(intent);
		} catch (IllegalStateException e) {
			// Android 8+ refuses to start a service while the app is in the background.
			Log.w(TAG, "cannot start push service: " + e.getMessage());
			return null;
		}
	}
	
	private void connect() {
		if (connected) {
			return;
		}
		String address = System.getProperty(SERVER_PROPERTY);
		if (TextUtils.isEmpty(address)) {
			Log.w(TAG, "no push server set in " + SERVER_PROPERTY);
			return;
		}
		int colon = address.lastIndexOf(':');
		final String host = address.substring(0, colon);
		final int port = Integer.parseInt(address.substring(colon + 1));
		final String hello = data.toString();
		connected = true;
		writer.execute(new Runnable() {
			@Override
			public void run() {
				open(host, port, hello);
			}
		});
	}
	
	private void open(String host, int port, String hello) {
		try {
			socket = new Socket(host, port);
			out = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"));
			write(hello);
			new Reader(socket).start();
			handler.postTask(new Runnable() {
				@Override
				public void run() {
					service.setAlive(true);
					handler.scheduleHeartbeat();
				}
			});
		} catch (IOException e) {
			Log.w(TAG, "cannot reach push server: " + e.getMessage());
			handler.postTask(new Runnable() {
				@Override
				public void run() {
					onLost(null);
				}
			});
		}
	}
	
	private void onLost(Socket lost) {
		if (lost != socket || !connected) {
			return;
		}
		drop();
		// Try again after the timeout.
		handler.scheduleTimeout(TIMEOUT);
	}
	
	private void drop() {
		handler.cancelAll();
		if (!connected) {
			return;
		}
		connected = false;
		service.setAlive(false);
		writer.execute(new Runnable() {
			@Override
			public void run() {
				try {
					if (socket != null) {
						socket.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				socket = null;
				out = null;
			}
		});
	}
	
	private void send(final String line) {
		writer.execute(new Runnable() {
			@Override
			public void run() {
				write(line);
			}
		});
	}
	
	private void write(String line) {
		if (out == null) {
			return;
		}
		try {
			out.write(line);
			out.write('\n');
			out.flush();
		} catch (IOException e) {
			// The reader sees the broken connection and reports it.
			Log.w(TAG, "push write failed: " + e.getMessage());
		}
	}
	
	private void onPacket(String text) {
		handler.cancelTimeout();
		Packet packet = new Packet(text);
		if (!packet.hasBody()) {
			// The server's heartbeat {"t":0}, or text that is no packet (Packet logs why): nothing
			// to handle or acknowledge.
			return;
		}
		BaseMessage message = packet.toMessage();
		if (message == null) {
			Log.w(TAG, "unknown message: " + text);
			return;
		}
		if (message instanceof NoticeMessage) {
			showNotice((NoticeMessage) message);
		}
		// A chat message's body goes to the listeners added through APIEventCenter (none before
		// the core has started).
		if (message instanceof ChatMessage && APIEventCenter.get() != null) {
			for (UPnsListener listener : APIEventCenter.get().getPushListeners()) {
				listener.onMessage(message.toString());
			}
		}
		send(message.toJson());
	}
	
	private void showNotice(NoticeMessage notice) {
		NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			CharSequence label = service.getApplicationInfo().loadLabel(service.getPackageManager());
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, label, NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(service, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(service);
		}
		Intent launch = service.getPackageManager().getLaunchIntentForPackage(service.getPackageName());
		int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
		int icon = service.getApplicationInfo().icon;
		builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.sym_def_app_icon)
				.setContentTitle(notice.title)
				.setContentText(notice.message)
				.setAutoCancel(true);
		if (launch != null) {
			builder.setContentIntent(PendingIntent.getActivity(service, notifyId, launch, flags));
		}
		manager.notify(++notifyId, builder.build());
	}
	
	private class Reader extends Thread {
		
		private final Socket from;
		
		Reader(Socket from) {
			super("UPnsReader");
			this.from = from;
		}
		
		@Override
		public void run() {
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(from.getInputStream(), "UTF-8"));
				String line;
				while ((line = in.readLine()) != null) {
					final String text = line;
					handler.postTask(new Runnable() {
						@Override
						public void run() {
							onPacket(text);
						}
					});
				}
			} catch (IOException e) {
				Log.w(TAG, "push connection closed: " + e.getMessage());
			}
			handler.postTask(new Runnable() {
				@Override
				public void run() {
					onLost(from);
				}
			});
		}
	}
}
