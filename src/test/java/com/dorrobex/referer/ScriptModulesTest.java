/*
 * Drives the script page widget/native/modules.js through its engine on Robolectric's main looper
 * and checks what each module left in the page's views, mostly the title text. setUp builds a root
 * view and starts the page. start can run again after destroy, loading a fresh engine on the same
 * root. idle advances the looper's fake clock, so timers and animations finish without real
 * waiting; the web socket test also sleeps for real so a server thread can answer. Each test calls
 * a script function with evaluate and then reads what the script wrote.
 */
package com.dorrobex.referer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorrobex.a.style.StyleManager;
import com.dorrobex.cache.CacheFactory;
import com.dorrobex.cache.CacheOperations;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.time.Duration;

/**
 * The script modules ($storage, $navigator, $timer, animation, $websocket, $textcodec) on the page
 * widget/native/modules.js; the run reads what the script got in its title.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScriptModulesTest {

    /**
     * Root view that each engine draws into; it is kept across start calls, so a reload renders
     * into the same tree.
     */
    private FrameLayout root;
    /**
     * Reassigned by start; the storage test destroys the previous engine before calling start
     * again.
     */
    private CacheOperations engine;

    @Before
    public void setUp() {
        root = NativePageTest.newRoot();
        start();
    }

    private void start() {
        engine = CacheFactory.create(root);
        engine.setCallback(new NativePageTest.NoModules());
        engine.start("widget/native/modules.js");
        // Runs whatever is queued on the main looper without moving its clock, so the page has
        // rendered before a test reads it.
        idle(0);
    }

    private static void idle(long millis) {
        // Moves the main looper's clock forward by the given time and runs every task due by then;
        // zero runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private View view(String id) {
        // Looks the id up in the engine and casts the result, so a value that is not a View fails
        // with ClassCastException and a missing one gives null.
        return (View) engine.lookupValue(id);
    }

    private String title() {
        return ((TextView) view("title")).getText().toString();
    }

    @Test
    public void storageKeepsLocalValuesAcrossAReload() {
        // each load counts up in the local store (the app's, kept by the process); the session store is the page's own
        String first = title();
        assertTrue(first, first.matches("Visits \\d+, session null"));
        assertEquals("Android " + Build.MODEL, ((TextView) view("device")).getText().toString());
        engine.destroy();
        start();
        // Strips every non-digit from the first title to get the count: "Visits 4, session null"
        // gives 4, so the reload must show "Visits 5, session null".
        assertEquals("Visits " + (Integer.parseInt(first.replaceAll("\\D", "")) + 1) + ", session null", title());
    }

    @Test
    public void repeatingTimerRunsUntilTheScriptCancelsIt() {
        engine.evaluate("runTimer()");
        idle(150);
        // 150 ms of fake time is enough for exactly one tick.
        assertEquals("Tick 1", title());
        idle(1000);
        assertEquals("Tick 3", title());
    }

    @Test
    public void animationRunsToItsCompletedEvent() {
        engine.evaluate("animate()");
        idle(1000);
        assertEquals("Completed", title());
        View box = view("box");
        // These are the animation's end values: half alpha, a quarter turn, double horizontal
        // scale, and a shift of 100 passed through StyleManager.toPixels, so the check follows the
        // screen density.
        assertEquals(0.5f, box.getAlpha(), 0.001f);
        assertEquals(90f, box.getRotation(), 0.01f);
        assertEquals(2f, box.getScaleX(), 0.001f);
        assertEquals(StyleManager.toPixels(100f), box.getTranslationX(), 0.01f);
    }

    @Test
    public void webSocketGetsItsMessageBackFromAnEchoServer() throws Exception {
        // Filled on the server's thread during the handshake: index 0 holds the requested
        // subprotocol, index 1 the path with its query.
        final String[] protocol = new String[2];
        // Port 0 lets the system pick a free port; the server sends text and binary messages back
        // unchanged.
        WebSocketServer echo = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                protocol[0] = handshake.getFieldValue("Sec-WebSocket-Protocol");
                protocol[1] = handshake.getResourceDescriptor();
            }
            public void onClose(WebSocket conn, int code, String reason, boolean remote) { }
            public void onMessage(WebSocket conn, String message) { conn.send(message); }
            public void onMessage(WebSocket conn, ByteBuffer message) { conn.send(message); }
            public void onError(WebSocket conn, Exception ex) { }
            public void onStart() { }
        };
        echo.start();
        try {
            // The server binds on its own thread, so its port reads 0 until then and is polled.
            while (echo.getPort() <= 0) {
                Thread.sleep(10);
            }
            engine.evaluate("connect('ws://127.0.0.1:" + echo.getPort() + "/echo?room=7')");
            // Up to 200 rounds of 100 ms, about 20 s; each round runs main-looper callbacks and
            // then sleeps for real so the network threads can progress, and the loop stops as soon
            // as the title mentions the close.
            for (int i = 0; i < 200 && !title().contains("closed"); i++) {
                idle(0);
                Thread.sleep(100);
            }
            // 1000 is the WebSocket close code for a normal closure; "echo" shows the script asked
            // for that subprotocol.
            assertEquals("Echo hello world, closed 1000", title());
            assertEquals("echo", protocol[0]);
            assertEquals("/echo?room=7", protocol[1]);
        } finally {
            // Stopped in finally so a failed assertion does not leave the port bound for later
            // tests.
            echo.stop();
        }
    }

    @Test
    public void decodingAnUnknownEncodingCallsTheErrorCallback() {
        engine.evaluate("decode('utf-8')");
        idle(0);
        assertEquals("Decoded hi", title());
        // A known charset decodes, while an unknown name goes to the script's error callback,
        // whose text the title then shows.
        engine.evaluate("decode('no-such-encoding')");
        idle(0);
        assertEquals("Cannot decode no-such-encoding", title());
    }
}
