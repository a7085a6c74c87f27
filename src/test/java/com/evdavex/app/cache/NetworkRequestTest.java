package com.evdavex.app.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evdavex.app.net.HttpResponseException;
import com.evdavex.app.net.Listeners;
import com.evdavex.app.net.RequestQueue;
import com.evdavex.app.net.http.HttpConnector;
import com.evdavex.app.net.toolbox.NetworkStack;
import com.evdavex.app.net.toolbox.RequestQueueFactory;
import com.evdavex.util.StringUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

/** The disk-image download (ImageLoader's NetworkRequest) through the queue ImageLoader2.create builds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NetworkRequestTest {

    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private RequestQueue queue;
    private NetworkRequest.NetworkResponse response;
    private HttpResponseException error;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/img", exchange -> {
            int code = exchange.getRequestURI().getPath().equals("/img/a b.png") ? 200 : 404;
            exchange.getResponseHeaders().add("Content-Type", "image/png; q=1");
            byte[] body = code == 200 ? PNG : "not found".getBytes();
            exchange.sendResponseHeaders(code, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        queue = RequestQueueFactory.create(RuntimeEnvironment.getApplication(),
                new NetworkStack(StringUtils::resolveUrl, new HttpConnector()), -1,
                tmp.newFolder("image").getAbsolutePath(), "");
    }

    @After
    public void tearDown() {
        queue.stop();
        server.stop(0);
    }

    private void fetch(String url, File saveTo) throws InterruptedException {
        queue.add(new NetworkRequest(url, new Listeners.ResponseListener<NetworkRequest.NetworkResponse>() {
            @Override
            public void onResponse(NetworkRequest.NetworkResponse r) {
                response = r;
            }
        }, new Listeners.ErrorListener() {
            @Override
            public void onErrorResponse(HttpResponseException e) {
                error = e;
            }
        }, saveTo.getAbsolutePath()));
        for (int i = 0; i < 500 && response == null && error == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void downloadsUrlIntoSaveFile() throws Exception {
        File saveTo = new File(tmp.getRoot(), "disk/x");
        fetch("http://127.0.0.1:" + server.getAddress().getPort() + "/img/a b.png", saveTo);
        assertNotNull(String.valueOf(error), response);
        assertEquals(saveTo, response.file);
        assertEquals("image/png", response.contentType);
        assertArrayEquals(PNG, Files.readAllBytes(saveTo.toPath()));
    }

    @Test
    public void failuresCarryTheirErrorCode() throws Exception {
        fetch("http://127.0.0.1:" + server.getAddress().getPort() + "/img/missing.png", new File(tmp.getRoot(), "m"));
        assertNotNull(error);
        assertEquals("ERROR_SERVER", ErrorResult.ErrorMessages.messageFor(error.getErrorCode()));
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        error = null;
        fetch("http://127.0.0.1:" + port + "/img/a.png", new File(tmp.getRoot(), "n"));
        assertNotNull(error);
        assertEquals("ERROR_NO_CONNECTION", ErrorResult.ErrorMessages.messageFor(error.getErrorCode()));
    }
}
