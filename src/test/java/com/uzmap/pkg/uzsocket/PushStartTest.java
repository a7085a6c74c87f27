/*
 * Starts the app through EntranceActivity with the push server address and app id set as system
 * properties, then builds the UPnsService from the intent the launch started. The service says
 * hello to the PushServer, which the test reads back, and a message the server sends reaches the
 * listener registered with APIEventCenter. stop() undoes the listener, service, server and both
 * properties.
 */
package com.uzmap.pkg.uzsocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.uzmap.pkg.EntranceActivity;
import com.uzmap.pkg.openapi.APIEventCenter;
import com.uzmap.pkg.openapi.PushListener;
import com.uzmap.pkg.uzsocket.service.ServiceManager;
import com.uzmap.pkg.uzsocket.stub.PushServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Push from the app's start: the manifest's Application boots the core, the entrance launches the engine. */
@RunWith(RobolectricTestRunner.class)
public class PushStartTest {

	private PushServer server;

	private ServiceController<UPnsService> service;

	private PushListener listener;

	@After
	public void stop() throws Exception {
		// Unregistered first so the listener gets nothing while the service and server shut down.
		APIEventCenter.get().unregisterPushListener(listener);
		service.destroy();
		server.close();
		System.clearProperty(ServiceManager.SERVER_PROPERTY);
		System.clearProperty("uzmap.appId");
	}

	@Test
	public void theLaunchStartsThePushServiceAndARegisteredListenerGetsChatMessages() throws Exception {
		server = new PushServer(0);
		// The server binds port 0, and its address reaches the service only through this property.
		System.setProperty(ServiceManager.SERVER_PROPERTY, server.getAddress());
		System.setProperty("uzmap.appId", "A6000000000001");
		List<String> received = new CopyOnWriteArrayList<String>();
		listener = received::add;
		APIEventCenter.get().registerPushListener(listener);

		Robolectric.buildActivity(EntranceActivity.class).setup();
		Application app = RuntimeEnvironment.getApplication();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(UPnsService.class.getName(), started.getComponent().getClassName());
		// Robolectric does not run started services by itself, so the service is built from the
		// launch's intent and given a start command.
		service = Robolectric.buildService(UPnsService.class, started).create().startCommand(0, 1);
		until(() -> server.getHellos().size() == 1);
		JSONObject hello = new JSONObject(server.getHellos().get(0));
		// The hello carries the app id set above and the widget version 1.0.0.
		assertEquals("A6000000000001", hello.getString("wid"));
		assertEquals("1.0.0", hello.getString("cur_wgt_version"));

		server.send("{\"id\":41,\"t\":1,\"j\":1,\"c\":{\"t\":1,\"m\":\"hello\"}}");
		// The chat message passes to the listener as JSON whose m field is the text.
		until(() -> received.size() == 1);
		assertEquals("hello", new JSONObject(received.get(0)).getString("m"));
	}

	/** Runs the main looper until the condition holds, for at most 20 s. */
	private static void until(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 2000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		// One last check after the loop, so the test fails with "timed out" only if the condition
		// still does not hold.
		assertTrue("timed out", condition.call());
	}
}
