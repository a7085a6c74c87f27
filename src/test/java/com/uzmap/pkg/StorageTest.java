/*
 * Checks storage, cookies, ajax, downloads, cache size and clearing, path schemes, apk install and
 * the image cache as a page reaches them through its bridge. Each test first calls start(), which
 * builds EntranceActivity, waits for its web view, marks the page finished and takes the bridge
 * object from it. Calls then go to bridge.G with a number and a JSON string that holds arg and,
 * when an answer is expected later, a cbId. A direct result comes back as the return value, and
 * the tests check for null when there is none. A later answer arrives as an evaluated
 * _api$cb_.on(cbId, ...) script, which answer() polls for. A local HTTP server on a free loopback
 * port, started before and stopped after each test, plays the remote side.
 */
package com.uzmap.pkg;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.uzmap.pkg.openapi.FileSystem;
import com.uzmap.pkg.uzcore.SuperWebview;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.WebViewController;
import com.uzmap.pkg.uzcore.script.JsBridgeBuilder;
import com.uzmap.pkg.uzcore.security.CipherUtil;
import com.uzmap.pkg.uzcore.storage.AppFileSystem;
import com.uzmap.pkg.uzcore.uzmodule.jsbridge.JsBridgeModule;
import com.uzmap.pkg.uzkit.request.HttpResult;
import com.uzmap.pkg.uzkit.request.Request;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Storage, cache and HTTP as a page reaches them through the bridge (JsBridgeTest shows the start). */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    /**
     * Root web view from the latest start(); evaluated() reads its last script from here.
     */
    private WebView page;
    /**
     * Bridge object of page, replaced on each start().
     */
    private JsBridgeModule bridge;

    private HttpServer server;
    private String base;

    /** /data answers {"n":1} to a GET ([1,2] with a query) and {"got": the body} to a POST. */
    @Before
    public void serve() throws Exception {
        // Port 0 lets the system pick a free port; a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/data", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws java.io.IOException {
                // The body is read for every method; a GET gives an empty string.
                String body = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
                // POST echoes the body, so form values a=b arrive as a=b and raw text as itself; a
                // GET with any query answers [1,2], and one without a query answers {"n":1}.
                reply(ex, "POST".equals(ex.getRequestMethod()) ? "{\"got\":\"" + body + "\"}"
                        : ex.getRequestURI().getQuery() != null ? "[1,2]" : "{\"n\":1}");
            }
        });
        server.createContext("/file.txt", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws java.io.IOException {
                // The text is 14 bytes in UTF-8, which the download test checks as the saved
                // file's length.
                reply(ex, "a file to keep");
            }
        });
        server.createContext("/img.png", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws java.io.IOException {
                // A real 4 by 4 PNG is encoded, so the image cache gets decodable bytes with an
                // image content type.
                android.graphics.Bitmap image = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
                java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
                image.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
                ex.getResponseHeaders().add("Content-Type", "image/png");
                // The exact byte count is sent as the length before the body is written.
                ex.sendResponseHeaders(200, png.size());
                ex.getResponseBody().write(png.toByteArray());
                ex.getResponseBody().close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static void reply(HttpExchange ex, String text) throws java.io.IOException {
        byte[] bytes = text.getBytes("UTF-8");
        // The length is the byte count rather than the character count, so non-ASCII text still
        // matches it.
        ex.sendResponseHeaders(200, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    @After
    public void stop() {
        // A delay of 0 closes the listener without waiting for open exchanges.
        server.stop(0);
    }

    /** The script the page got for callback cbId, waiting for it. */
    private String answer(int cbId) {
        // Polls up to 500 times, 10 ms apart (about 5 s), for a script that begins with this
        // cbId's callback; only the latest evaluated script is checked.
        for (int i = 0; i < 500; i++) {
            String js = evaluated();
            if (js != null && js.startsWith("_api$cb_.on(" + cbId + ",")) {
                return js;
            }
            LockSupport.parkNanos(10_000_000L);
        }
        // On timeout the latest script is returned anyway (or null), so the caller's assertion
        // shows what did arrive.
        return evaluated();
    }

    private void start() {
        page = null;
        // Each call builds a new activity, so calling start() twice, as the prefs test does, works
        // as a restart within the same process.
        EntranceActivity entrance = Robolectric.buildActivity(EntranceActivity.class, new Intent()).setup().get();
        // Up to 500 rounds, 10 ms apart, until a web view appears; if none does, page stays null
        // and the next line throws.
        for (int i = 0; i < 500 && page == null; i++) {
            ShadowLooper.idleMainLooper();
            page = StartRun.find(entrance.getWindow().getDecorView(), WebView.class);
            LockSupport.parkNanos(10_000_000L);
        }
        // Marks the start page finished, as a real load would, before the bridge is used.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        ShadowLooper.idleMainLooper();
        bridge = (JsBridgeModule) shadowOf(page).getJavascriptInterface(JsBridgeBuilder.getBridgeName());
    }

    private String evaluated() {
        // Idles first, so callback scripts posted to the main looper have been evaluated before
        // the last one is read.
        ShadowLooper.idleMainLooper();
        return shadowOf(page).getLastEvaluatedJavascript();
    }

    @Test
    public void prefsSurviveARestartAndGlobalDataIsShared() {
        start();
        // Each write returns null: city and gone are stored, gone is then removed, and user goes
        // through a second pair of calls.
        assertNull(bridge.G(36, "{\"arg\":{\"key\":\"city\",\"value\":\"Oslo\"}}"));
        assertNull(bridge.G(36, "{\"arg\":{\"key\":\"gone\",\"value\":\"x\"}}"));
        assertNull(bridge.G(38, "{\"arg\":{\"key\":\"gone\"}}"));
        assertNull(bridge.G(108, "{\"arg\":{\"key\":\"user\",\"value\":\"ann\"}}"));
        // The second start makes the reads below come from storage rather than from the first
        // activity.
        start();
        // A read answers s followed by the value; the removed key answers only s.
        assertEquals("sOslo", bridge.G(37, "{\"arg\":{\"key\":\"city\"}}"));
        assertEquals("s", bridge.G(37, "{\"arg\":{\"key\":\"gone\"}}"));
        assertEquals("sann", bridge.G(109, "{\"arg\":{\"key\":\"user\"}}"));
        // The call sets a cookie for the server's url, and the cookie helper must then report
        // sid=7 for that url.
        assertNull(bridge.G(127, "{\"arg\":{\"url\":\"" + base + "/\",\"value\":\"sid=7\"}}"));
        assertEquals("sid=7", com.evdavex.web.CookieHelper.getInstance().getCookie(base + "/"));
    }

    @Test
    public void ajaxGetsAndPostsAndAnswersAnErrorWhenNothingListens() throws Exception {
        start();
        assertNull(bridge.G(41, "{\"arg\":{\"url\":\"" + base + "/data\"},\"cbId\":7}"));
        // The callback carries the cbId, the server's JSON body as it is, null and true.
        assertEquals("_api$cb_.on(7,{\"n\":1},null,true);", answer(7));
        assertNull(bridge.G(41, "{\"arg\":{\"url\":\"" + base + "/data?list=1\"},\"cbId\":14}"));
        assertEquals("_api$cb_.on(14,[1,2],null,true);", answer(14));
        // values turns into a form body, so the server echoes a=b.
        assertNull(bridge.G(41, "{\"arg\":{\"url\":\"" + base + "/data\",\"method\":\"post\","
                + "\"data\":{\"values\":{\"a\":\"b\"}}},\"cbId\":8}"));
        assertEquals("_api$cb_.on(8,{\"got\":\"a=b\"},null,true);", answer(8));
        assertNull(bridge.G(41, "{\"arg\":{\"url\":\"" + base + "/data\",\"method\":\"post\","
                + "\"data\":{\"body\":\"raw text\"}},\"cbId\":13}"));
        assertEquals("_api$cb_.on(13,{\"got\":\"raw text\"},null,true);", answer(13));
        // A port is taken and released at once, so nothing listens there when the request is made.
        ServerSocket free = new ServerSocket(0);
        int port = free.getLocalPort();
        free.close();
        assertNull(bridge.G(41, "{\"arg\":{\"url\":\"http://127.0.0.1:" + port + "/\"},\"cbId\":9}"));
        String error = answer(9);
        // A failed connection answers with statusCode 0, and no code of 0 appears in the error.
        assertTrue(error, error.contains("\"statusCode\":0") && !error.contains("\"code\":0"));
    }

    @Test
    public void downloadGoesIntoFsAndTheCacheIsMeasuredAndCleared() throws Exception {
        start();
        File saved = new File(AppFileSystem.getInstance().getRootDir() + "dl/file.txt");
        // Deleted first, so the length check sees this download rather than a file left by an
        // earlier run.
        saved.delete();
        assertNull(bridge.G(63, "{\"arg\":{\"url\":\"" + base + "/file.txt\",\"savePath\":\"fs://dl/\"},\"cbId\":10}"));
        assertEquals("_api$cb_.on(10,{\"status\":true,\"msg\":\"OK\"},null,true);", answer(10));
        // 14 bytes, the length of the server's text.
        assertEquals(14, saved.length());
        // A 4096-byte file in the app's cache dir gives the size call something it must count.
        File cached = new File(SuperWebview.getInstance().getContext().getCacheDir(), "page.bin");
        FileOutputStream out = new FileOutputStream(cached);
        out.write(new byte[4096]);
        out.close();
        // The size answer has one leading character before the number, which substring(1) strips.
        long size = Long.parseLong(bridge.G(90, "{\"arg\":{}}").substring(1));
        assertTrue(size >= 4096);
        assertNull(bridge.G(66, "{\"arg\":{},\"cbId\":11}"));
        assertEquals("_api$cb_.on(11,{},null,true);", answer(11));
        assertTrue(!cached.exists());
        // After clearing, the size must have dropped by at least the 4096 bytes written.
        assertTrue(Long.parseLong(bridge.G(90, "{\"arg\":{}}").substring(1)) <= size - 4096);
    }

    /** The app's schemes name the app's folders, as the page's web view resolves them for its modules. */
    @Test
    public void appSchemesResolveToTheAppsFolders() {
        start();
        // The root page is both a WebViewController and a UZWebView; the id is that of the widget
        // the page belongs to.
        WebViewController view = (WebViewController) page;
        String id = ((UZWebView) page).getPageInfo().getWidgetInfo().id;
        AppFileSystem fs = AppFileSystem.getInstance();
        assertEquals("file:///android_asset/widget/img/a.png", view.resolvePath("widget://img/a.png"));
        assertEquals(fs.getRootDir() + "dl/a.txt", view.resolvePath("fs://dl/a.txt"));
        assertEquals(FileSystem.getCachePath(id) + "a.txt", view.resolvePath("cache://a.txt"));
        assertTrue(view.resolvePath("cache://a.txt").contains("/" + id + "/cache/"));
        assertEquals(fs.getBoxDir() + "a.txt", view.resolvePath("box://a.txt"));
        assertEquals("file:///android_asset/widget/a.html", view.resolvePath("asset://widget/a.html"));
    }

    /** installApp hands the apk to the installer as DataProvider's content uri, readable by the grant. */
    @Test
    public void installAppSharesTheApkThroughAContentUriWithAGrant() throws Exception {
        start();
        File apk = new File(AppFileSystem.getInstance().getRootDir() + "dl/app.apk");
        apk.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(apk);
        out.write("apk".getBytes("UTF-8"));
        out.close();
        // The fs-scheme uri names the file written above; the call returns null and starts an
        // activity.
        assertNull(bridge.G(2, "{\"arg\":{\"appUri\":\"fs://dl/app.apk\"}}"));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content", install.getData().getScheme());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The read grant must be set so the receiving app can open the content uri.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading the uri through the content resolver must give back the three bytes written,
        // showing that the uri maps to that file.
        assertEquals("apk", new String(RuntimeEnvironment.getApplication().getContentResolver()
                .openInputStream(install.getData()).readAllBytes(), "UTF-8"));
    }

    /** A ciphered build loads its pages as contents: urls; one of a file outside the page code (an image) is served as it is. */
    @Test
    public void contentsUrlServesAPlainFileAsItIs() throws Exception {
        // Cipher mode is a system property that takes effect on a config reset; the finally block
        // undoes both even when an assertion fails.
        System.setProperty("uzmap.cipher", "true");
        SuperWebview.getInstance().resetConfig();
        try {
            start();
            // In this mode the start page loads as a contents: url over the same asset path.
            assertEquals("contents:///android_asset/widget/index.html", shadowOf(page).getLastLoadedUrl());
            File image = new File(AppFileSystem.getInstance().getRootDir() + "dl/plain.png");
            image.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(image);
            out.write(new byte[]{1, 2, 3});
            out.close();
            // The request goes through the client's interception, as the web view would send it;
            // CipherUtil turns the file url into its contents: form.
            WebResourceResponse served = shadowOf(page).getWebViewClient().shouldInterceptRequest(page,
                    CipherUtil.toContentsUrl("file://" + image.getAbsolutePath()));
            assertEquals("image/png", served.getMimeType());
            // The bytes come back exactly as written, with image/png as their type.
            assertArrayEquals(new byte[]{1, 2, 3}, served.getData().readAllBytes());
        } finally {
            System.clearProperty("uzmap.cipher");
            SuperWebview.getInstance().resetConfig();
        }
    }

    @Test
    public void cancelledDownloadAnswersAFailure() throws Exception {
        // asked marks that the server has begun the response; hold keeps the body streaming until
        // the test releases it.
        final CountDownLatch asked = new CountDownLatch(1), hold = new CountDownLatch(1);
        server.createContext("/slow.bin", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws java.io.IOException {
                // Announces 10,000,000 bytes but writes 10 every 50 ms, so the download is still
                // running when it is cancelled.
                ex.sendResponseHeaders(200, 10_000_000);
                asked.countDown();
                try {
                    while (!hold.await(50, TimeUnit.MILLISECONDS)) { // a slow body
                        ex.getResponseBody().write(new byte[10]);
                        ex.getResponseBody().flush();
                    }
                } catch (Exception e) {
                }
                // Reached once hold is released or a write fails, as when the client drops the
                // connection.
                ex.close();
            }
        });
        start();
        // The download returns null at once and answers later through cbId 14.
        assertNull(bridge.G(63, "{\"arg\":{\"url\":\"" + base + "/slow.bin\",\"savePath\":\"fs://dl/\"},\"cbId\":14}"));
        // The cancel is sent only after the server has the request, so it hits a transfer that is
        // under way.
        assertTrue(asked.await(20, TimeUnit.SECONDS));
        // The cancel call names the download by its url alone.
        assertNull(bridge.G(64, "{\"arg\":{\"url\":\"" + base + "/slow.bin\"}}"));
        String answer = answer(14);
        // Released only after the answer, so the server thread can finish.
        hold.countDown();
        assertTrue(answer, answer.startsWith("_api$cb_.on(14,{\"status\":false,"));
        // a cancel right after the call, before the task's thread has run
        assertNull(bridge.G(63, "{\"arg\":{\"url\":\"" + base + "/file.txt\",\"savePath\":\"fs://dl/\"},\"cbId\":15}"));
        // Sent right after the download call, with no wait for the server; the answer must still
        // be a failure.
        assertNull(bridge.G(64, "{\"arg\":{\"url\":\"" + base + "/file.txt\"}}"));
        assertTrue(answer(15).startsWith("_api$cb_.on(15,{\"status\":false,"));
        Request notYetRun = new Request(4, base + "/file.txt"); // HEAD: no body where a cancel is seen
        notYetRun.cancel();
        assertEquals("cancelled before it connected", HttpResult.ERROR_CANCELED, notYetRun.perform().getErrorType());
    }

    @Test
    public void imageCacheFetchesOnceThenAnswersFromTheCache() throws Exception {
        start();
        String call = "{\"arg\":{\"url\":\"" + base + "/img.png\"},\"cbId\":";
        // The cache_only variant adds a policy field right after the url.
        String cacheOnly = call.replace("\"},", "\",\"policy\":\"cache_only\"},");
        // cache_only: a miss answers false without fetching, a hit the cached file
        assertNull(bridge.G(84, cacheOnly + "11}"));
        // answer(11) is called twice; the second call finds the same latest script.
        assertTrue(answer(11), answer(11).contains("\"status\":false"));
        assertNull(bridge.G(84, call + "12}"));
        String first = answer(12);
        assertTrue(first, first.contains("\"status\":true"));
        // The server is stopped and replaced by an unbound one, so answers from here on can only
        // come from the cache.
        server.stop(0);
        server = HttpServer.create();
        assertNull(bridge.G(84, call + "13}"));
        // The answer must equal the fetched one apart from the cbId, cached file path included.
        assertEquals(first.replace("on(12,", "on(13,"), answer(13));
        assertNull(bridge.G(84, cacheOnly + "14}"));
        assertEquals(first.replace("on(12,", "on(14,"), answer(14));
    }

    @Test
    public void imageCacheWithoutArgumentsAnswersFalse() throws Exception {
        start();
        // With no url at all, the call still answers, with status false.
        assertNull(bridge.G(84, "{\"arg\":{},\"cbId\":16}"));
        assertTrue(answer(16), answer(16).contains("\"status\":false"));
    }
}
