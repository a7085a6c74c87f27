/*
 * Runs the push service under Robolectric against a local PushServer and checks what crosses the
 * wire: the hello sent on connect, one acknowledgement per readable message, the heartbeat,
 * reconnecting after a drop, switching push off and on, the notification a notice produces, and
 * the silence after unreadable packets. Every test starts from the same setup, which points the
 * service at the server through a system property, starts it with a widget id and version, and
 * waits for exactly one hello. Teardown destroys the service, closes the server and clears the
 * property. The helper until polls the server's recorded lists and drains the main looper between
 * checks, so work posted to that looper gets to run.
 */
package com.uzmap.pkg.uzsocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.uzmap.pkg.uzsocket.service.PnsAction;
import com.uzmap.pkg.uzsocket.service.ServiceManager;
import com.uzmap.pkg.uzsocket.stub.PushServer;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UPnsServiceTest {

	private PushServer server;

	private ServiceController<UPnsService> service;

	@Before
	public void startServerAndService() throws Exception {
		server = new PushServer(0);
		// Must be set before startWithData below so the service connects to this server; stop
		// clears it again so later tests do not inherit it.
		System.setProperty(ServiceManager.SERVER_PROPERTY, server.getAddress());
		Application app = RuntimeEnvironment.getApplication();
		Bundle data = new Bundle();
		data.putString("wid", "A6000001");
		data.putString("cur_wgt_version", "1.0.2");
		UPnsService.startWithData(app, data);
		// Under Robolectric, starting a service only records the intent; the test takes it from
		// the shadow application, checks its action and drives the service itself with it.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(PnsAction.ACTION, started.getAction());
		// Runs onCreate, then onStartCommand with flags 0 and start id 1; the later commands in
		// pushSwitchedOff use ids 2 and 3.
		service = Robolectric.buildService(UPnsService.class, started).create().startCommand(0, 1);
		until(() -> server.getHellos().size() == 1);
	}

	@After
	public void stop() throws Exception {
		service.destroy();
		server.close();
		System.clearProperty(ServiceManager.SERVER_PROPERTY);
	}

	@Test
	public void connectsAcknowledgesEachMessageAndKeepsTheHeartbeat() throws Exception {
		JSONObject hello = new JSONObject(server.getHellos().get(0));
		assertEquals("A6000001", hello.getString("wid"));
		assertEquals("1.0.2", hello.getString("cur_wgt_version"));

		server.send("{\"id\":11,\"t\":1,\"ct\":1700000000,\"j\":1,\"c\":{\"t\":1,\"m\":\"hello\"}}");
		server.send("{\"id\":12,\"t\":1,\"j\":1,\"c\":{\"t\":107,\"gps\":{\"o\":1,\"m\":\"on\"}}}");
		// The acks are checked by position: the first must carry id 11, and the second must carry
		// j equal to 2, although both messages were sent with j 1.
		until(() -> server.getAcks().size() == 2);
		assertEquals(11, new JSONObject(server.getAcks().get(0)).getInt("id"));
		assertEquals(2, new JSONObject(server.getAcks().get(1)).getInt("j"));

		// Moving the main looper's clock on by 60 s lets delayed tasks fall due; the test then
		// waits for exactly one heartbeat.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		until(() -> server.getHeartbeats().size() == 1);
	}

	@Test
	public void aLostConnectionIsOpenedAgainAfterTheTimeout() throws Exception {
		server.dropClient();
		until(() -> {
			// Each poll moves the looper clock on by 30 s, so a delayed reconnect can fall due,
			// and the poll passes once a second hello has arrived.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
			return server.getHellos().size() == 2;
		});
	}

	@Test
	public void pushSwitchedOffClosesTheConnectionAndOnOpensIt() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		UPnsService.startWithValue(app, false, null);
		// Each queued intent is fed to the running service in order; a second hello is the proof
		// that switching back on opened a new connection.
		service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
		UPnsService.startWithValue(app, true, null);
		service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 3);
		until(() -> server.getHellos().size() == 2);
	}

	@Test
	public void aNoticeShowsANotificationThatOpensTheApp() throws Exception {
		server.send("{\"id\":21,\"t\":1,\"j\":1,\"c\":{\"t\":2,\"h\":\"Sale\",\"m\":\"Half price today\"}}");
		until(() -> server.getAcks().size() == 1);

		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(manager).getAllNotifications();
		assertEquals(1, shown.size());
		Notification notice = shown.get(0);
		assertEquals("Sale", notice.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Half price today", notice.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(com.uzmap.pkg.R.drawable.uz_icon, notice.getSmallIcon().getResId());
		Intent opens = shadowOf(notice.contentIntent).getSavedIntent();
		assertEquals("com.uzmap.pkg.LauncherUI", opens.getComponent().getClassName());
	}

	@Test
	public void packetsItCannotReadAreNeitherHandledNorAcknowledged() throws Exception {
		// A truncated JSON packet, one whose inner t is 55, and a readable one; only id 33 may be
		// acknowledged.
		server.send("{\"id\":31,\"t\":1,\"c\":");
		server.send("{\"id\":32,\"t\":1,\"c\":{\"t\":55}}");
		server.send("{\"id\":33,\"t\":1,\"c\":{\"t\":1,\"m\":\"after\"}}");
		until(() -> server.getAcks().size() == 1);
		// Once the single ack appears, the short sleep and idle give any late ack for 31 or 32
		// time to arrive before the count is checked again.
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, server.getAcks().size());
		assertEquals(33, new JSONObject(server.getAcks().get(0)).getInt("id"));
	}

	/** Runs the main looper until the condition holds, for at most 5 s. */
	private static void until(Callable<Boolean> condition) throws Exception {
		// Each round idles the looper before checking, so posted tasks run first; the final check
		// after the loop turns a miss into an assertion failure instead of a silent return.
		for (int i = 0; i < 2000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		assertTrue("timed out", condition.call());
	}
}
