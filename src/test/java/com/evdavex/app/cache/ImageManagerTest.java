/*
 * Loads images over HTTP from a local server through ImageManager and checks caching, file storage
 * and error reporting. setUp encodes a 40x30 single-colour bitmap as PNG and serves it for any
 * path under /img/. Other paths get a 404 text reply, and every request is counted in hits. Loads
 * finish on other threads and report through the main looper, so waitForResult keeps idling the
 * looper until a listener sets one of the result fields. Each test gets a fresh server on a free
 * port, stopped in tearDown.
 */
package com.evdavex.app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Base64;

import com.evdavex.AppContext;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

/** Images from a server on 127.0.0.1 through ImageManager, the way pages and drawables load them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImageManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    /**
     * Counts requests of every path, so a test can tell a cached result from a new download.
     */
    private final AtomicInteger hits = new AtomicInteger();
    private String base;
    /**
     * Result fields set by the listeners; waitForResult stops as soon as any of them is non-null.
     */
    private CachedImage image;
    private CacheEntry entry;
    private ErrorResult error;
    private byte[] png;

    @Before
    public void setUp() throws Exception {
        // Filling the bitmap with one opaque colour gives a fixed PNG that both the server and the
        // data-URI test use.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff336699);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        png = out.toByteArray();
        final byte[] body = png;
        // Port 0 takes any free port; the real one is read back to build base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            boolean found = exchange.getRequestURI().getPath().startsWith("/img/");
            byte[] reply = found ? body : "not found".getBytes();
            exchange.getResponseHeaders().add("Content-Type", found ? "image/png" : "text/plain");
            // The declared length matches the body written next, and closing the exchange finishes
            // the reply.
            exchange.sendResponseHeaders(found ? 200 : 404, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Gives AppContext the test application before any load runs.
        AppContext.init(RuntimeEnvironment.getApplication()).setContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void waitForResult() throws InterruptedException {
        // At most 2000 rounds of 10 ms, about 20 s; idling the main looper each round lets
        // callbacks posted there reach the listeners.
        for (int i = 0; i < 2000 && image == null && entry == null && error == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void load(String url) throws InterruptedException {
        // Clears the previous result so the wait ends on this load's answer.
        image = null;
        error = null;
        ImageManager.getDefault().loadImage(BitmapRequest.of(url), new ImageListener() {
            @Override
            public void onGetSuccess(CachedImage result) {
                image = result;
            }

            @Override
            public void onGetError(ErrorResult e) {
                error = e;
            }
        });
        waitForResult();
    }

    @Test
    public void secondLoadComesFromMemoryCache() throws Exception {
        load(base + "/img/a.png");
        assertNotNull(String.valueOf(error), image);
        assertTrue(image.isStatic());
        CachedImage first = image;
        image = null;
        // The second request is not waited for: a memory-cache hit must reach the listener before
        // loadImage returns, or assertSame sees null.
        ImageManager.getDefault().loadImage(BitmapRequest.of(base + "/img/a.png"), new ImageListener() {
            @Override
            public void onGetSuccess(CachedImage result) {
                image = result;
            }

            @Override
            public void onGetError(ErrorResult e) {
                error = e;
            }
        });
        assertSame(first, image);
        // One hit in total shows the second load made no request.
        assertEquals(1, hits.get());
    }

    @Test
    public void fetchSavesFileAndThumbnailThatLookupFinds() throws Exception {
        String url = base + "/img/b.png";
        ImageManager.getDefault().fetchRequest(new ImageRequest(url), new CacheListener() {
            @Override
            public void onLoaded(CacheEntry result) {
                entry = result;
            }

            @Override
            public void onFailed(ErrorResult e) {
                error = e;
            }
        });
        waitForResult();
        assertNotNull(String.valueOf(error), entry);
        assertTrue(new File(entry.filePath).isFile());
        assertTrue(new File(entry.thumbPath).isFile());
        // A new request built from the same URL finds the entry the fetch saved.
        assertEquals(entry.filePath, ImageManager.getDefault().lookup(new ImageRequest(url)).filePath);
    }

    @Test
    public void dataUrisAndLocalFilesDecodeAtOnceAndAreCached() throws Exception {
        // NO_WRAP keeps the Base64 on one line, so the URI has no line breaks.
        String uri = "data:image/png;base64," + Base64.encodeToString(png, Base64.NO_WRAP);
        CachedImage decoded = ImageUtils.loadImage(uri);
        assertNotNull(decoded);
        assertEquals(40, decoded.getBitmap().getWidth());
        // Getting the same instance on a second call shows the decoded image was cached under its
        // URI.
        assertSame(decoded, ImageUtils.loadImage(uri));

        File file = tmp.newFile("local.png");
        Files.write(file.toPath(), png);
        BitmapRequest request = BitmapRequest.of("file://" + file.getAbsolutePath());
        // A 20x20 target size is set; the copied request must map to the same cached image, so the
        // cache key follows the request's values, not its identity.
        request.width = 20;
        request.height = 20;
        CachedImage cropped = ImageManager.loadImmediate(request);
        assertNotNull(cropped);
        assertSame(cropped, ImageManager.loadImmediate(request.copy()));
    }

    @Test
    public void failedLoadsReportTheirErrorCode() throws Exception {
        // The server answers 404 for paths outside /img/, which must come back as ERROR_SERVER.
        load(base + "/missing.png");
        assertNotNull(error);
        assertEquals("ERROR_SERVER", ErrorResult.ErrorMessages.messageFor(error.errorCode));
        int port;
        // Binds a free port and closes it at once, so nothing listens there and the next load
        // cannot connect.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        load("http://127.0.0.1:" + port + "/img/a.png");
        assertNotNull(error);
        assertEquals("ERROR_NO_CONNECTION", ErrorResult.ErrorMessages.messageFor(error.errorCode));
    }
}
