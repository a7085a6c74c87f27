package com.uzmap.pkg.uzkit.request;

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

    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] reply = (exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("X-Extra")
                    + " " + body).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.createContext("/pkg.zip", exchange -> {
            byte[] data = new byte[100_000];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) i;
            }
            exchange.getResponseHeaders().add("Content-Type", "application/zip");
            exchange.sendResponseHeaders(200, data.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static HttpResult run(Request request, final BlockingQueue<Double> progress) throws Exception {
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
        param.setMethod(1);
        param.setRqValue("appVersion", "1.0 beta");
        param.setRqHeads(java.util.Collections.singletonMap("X-Extra", "h"));
        HttpResult result = run(HttpParams.toRequest(param, APICloudHttpClient.instance()),
                new ArrayBlockingQueue<Double>(1000));
        assertTrue(result.success());
        assertEquals("POST h appId=A1&appVersion=1.0+beta", result.data);
    }

    @Test
    public void downloadWritesFileIntoDefaultDirAndReportsProgress() throws Exception {
        File dir = new File(tmp.getRoot(), "temp");
        RequestParam param = RequestParam.builder("A1");
        param.setUrl(base + "/pkg.zip");
        param.setMethod(5);
        param.setDefaultSavePath(dir.getAbsolutePath() + "/");
        param.setWillReportProgress(true);
        Request request = HttpParams.toRequest(param, APICloudHttpClient.instance());
        BlockingQueue<Double> progress = new ArrayBlockingQueue<>(1000);
        HttpResult result = run(request, progress);
        assertTrue(result.success());
        File file = new File(((HttpDownload) request).getSavePath());
        assertEquals(new File(dir, "pkg.zip"), file);
        byte[] data = Files.readAllBytes(file.toPath());
        assertEquals(100_000, data.length);
        assertEquals((byte) 99_999, data[99_999]);
        assertFalse(progress.isEmpty());
        Double last = null;
        for (Double p : progress) {
            last = p;
        }
        assertEquals(100.0, last, 0.001);
    }

    @Test
    public void refusedConnectionGivesFailedResult() throws Exception {
        int port;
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
