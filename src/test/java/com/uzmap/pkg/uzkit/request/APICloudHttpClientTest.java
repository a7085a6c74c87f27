package com.uzmap.pkg.uzkit.request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.uzmap.pkg.uzkit.fineHttp.RequestParam;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** Requests as AuthVerifier, UpdateManager and UpdateTask make them, against a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class APICloudHttpClientTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Byte i holds i mod 256, so a shifted or missing byte shows up when the whole array is
     * compared.
     */
    private static final byte[] DATA = new byte[100_000];

    static {
        for (int i = 0; i < DATA.length; i++) {
            DATA[i] = (byte) i;
        }
    }

    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 takes a free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The echo reply is the method, the X-Extra header and the body, separated by spaces,
            // so one string shows all three.
            byte[] reply = (exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("X-Extra")
                    + " " + body).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.createContext("/pkg.zip", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            // Only the digits of the Range header are kept: a header such as bytes=1000- gives
            // from 1000, so the reply is 206 with 99000 bytes starting at byte 1000; with no
            // header it is 200 with all 100000 bytes.
            int from = range != null ? Integer.parseInt(range.replaceAll("\\D", "")) : 0;
            exchange.getResponseHeaders().add("Content-Type", "application/zip");
            exchange.sendResponseHeaders(from > 0 ? 206 : 200, DATA.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(DATA, from, DATA.length - from);
            }
        });
        server.createContext("/slow", exchange -> {
            try {
                // Sleeps 2000 ms, far past the 300 ms timeout the timeout test sets.
                Thread.sleep(2000);
            } catch (InterruptedException ignored) {
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        // A cached pool runs the handlers on separate threads, so the slow handler does not hold
        // up other exchanges.
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static HttpResult run(Request request, final BlockingQueue<Double> progress) throws Exception {
        // Capacity 1 is enough because each request finishes once; poll waits at most 10 s, and a
        // null result fails the test with "no result".
        final BlockingQueue<HttpResult> results = new ArrayBlockingQueue<>(1);
        request.addCallback(new RequestCallback() {
            @Override
            public void onProgress(long total, double p) {
                progress.add(p);
            }

            @Override
            public void onFinish(HttpResult result) {
                results.add(result);
            }
        });
        APICloudHttpClient.instance().request(request);
        HttpResult result = results.poll(10, TimeUnit.SECONDS);
        assertTrue("no result", result != null);
        return result;
    }

    @Test
    public void postSendsValuesAndHeadsAsForm() throws Exception {
        RequestParam param = RequestParam.builder("A1");
        param.setUrl(base + "/echo");
        // Method 1 makes the request a POST, as the echoed method shows.
        param.setMethod(1);
        param.setRqValue("appVersion", "1.0 beta");
        param.setRqHeads(java.util.Collections.singletonMap("X-Extra", "h"));
        HttpResult result = run(HttpParams.toRequest(param, APICloudHttpClient.instance()),
                new ArrayBlockingQueue<Double>(1000));
        assertTrue(result.success());
        // The app id given to the builder is sent first as appId, and the space in "1.0 beta" is
        // form-encoded as a plus sign.
        assertEquals("POST h appId=A1&appVersion=1.0+beta", result.data);
    }

    @Test
    public void downloadWritesFileIntoDefaultDirAndReportsProgress() throws Exception {
        File dir = new File(tmp.getRoot(), "temp");
        RequestParam param = RequestParam.builder("A1");
        param.setUrl(base + "/pkg.zip");
        param.setMethod(5);
        // With no explicit save path, the file lands in this folder under the URL's last segment,
        // pkg.zip.
        param.setDefaultSavePath(dir.getAbsolutePath() + "/");
        param.setWillReportProgress(true);
        Request request = HttpParams.toRequest(param, APICloudHttpClient.instance());
        BlockingQueue<Double> progress = new ArrayBlockingQueue<>(1000);
        HttpResult result = run(request, progress);
        assertTrue(result.success());
        File file = new File(((HttpDownload) request).getSavePath());
        assertEquals(new File(dir, "pkg.zip"), file);
        assertArrayEquals(DATA, Files.readAllBytes(file.toPath()));
        assertFalse(progress.isEmpty());
        Double last = null;
        for (Double p : progress) {
            last = p;
        }
        // The last progress value reported must be 100, the complete download.
        assertEquals(100.0, last, 0.001);
    }

    @Test
    public void resumedDownloadAppendsTheRest() throws Exception {
        File file = tmp.newFile("photo.bin");
        // The first 1000 bytes are already on disk, so a resumed download should ask for the rest,
        // get 206 and append the other 99000 bytes.
        Files.write(file.toPath(), java.util.Arrays.copyOf(DATA, 1000));
        HttpDownload download = new HttpDownload(base + "/pkg.zip");
        download.setAllowResume(true);
        download.setSavePath(file.getAbsolutePath());
        HttpResult result = run(download, new ArrayBlockingQueue<Double>(1000));
        assertTrue(result.success());
        assertEquals(206, result.statusCode);
        assertArrayEquals(DATA, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void requestPastItsTimeoutEndsAsTimeout() throws Exception {
        // Method 0 with no parameters; the 300 ms timeout ends the request well before the server
        // answers.
        Request request = new Request(0, base + "/slow");
        request.setTimeout(300);
        HttpResult result = run(request, new ArrayBlockingQueue<Double>(1));
        assertFalse(result.success());
        assertEquals(HttpResult.ERROR_TIME_OUT, result.getErrorType());
    }

    @Test
    public void refusedConnectionGivesFailedResult() throws Exception {
        int port;
        // The port is taken from a socket that is closed again at once, so nothing listens there
        // and the connection is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        RequestParam param = RequestParam.builder("A1");
        param.setUrl("http://127.0.0.1:" + port + "/x");
        param.setMethod(1);
        HttpResult result = run(HttpParams.toRequest(param, APICloudHttpClient.instance()),
                new ArrayBlockingQueue<Double>(1));
        assertFalse(result.success());
        assertEquals(HttpResult.ERROR_NO_CONNECTION, result.getErrorType());
    }
}
