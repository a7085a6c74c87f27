/*
 * Runs smart update end to end against MamServer. A package is queued on the server,
 * VersionManager checks for it and installs it, and the test then inspects the widget sub-version,
 * the requests the server recorded and the page the app next starts on. update chains the two
 * calls, waiting on the main looper between them because the list the check finds is the input of
 * the install. Each test gets a fresh server and app state from MamRun in its before and after
 * methods. The last test drives the check alone, with a request config aimed at another path.
 */
package com.evdavex.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.evdavex.app.cache.ErrorResult;
import com.evdavex.update.stub.MamServer;
import com.evdavex.widget.WidgetInstaller;
import com.uzmap.pkg.EntranceActivity;
import com.uzmap.pkg.StartRun;
import com.uzmap.pkg.openapi.IncPackage;
import com.uzmap.pkg.openapi.mam.ServerRewriter;
import com.uzmap.pkg.openapi.mam.SmartUpdateCallback;
import com.uzmap.pkg.openapi.mam.SmartUpdateListener;
import com.uzmap.pkg.openapi.mam.VersionManager;
import com.uzmap.pkg.uzcore.SuperWebview;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Smart update through the SDK's VersionManager: the packages the stand-in lists are downloaded,
 * installed into the app's widget folder and reported; the next start shows the new start page.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartUpdateTest {

    private MamServer server;

    /**
     * Shared rewriter that sets only the report URL; it reads server when called, so it follows
     * whichever server the current test started.
     */
    private final ServerRewriter rewriter = new ServerRewriter() {
        @Override
        public RequestConfig getRequestConfig() {
            return null;
        }

        @Override
        public ReportParams getReportParams() {
            ReportParams params = new ReportParams();
            params.url = server.getUrl() + "/report";
            return params;
        }

        @Override
        public AesConfig getAesConfig() {
            return null;
        }
    };

    @Before
    public void start() throws Exception {
        server = MamRun.startServer();
    }

    @After
    public void stop() {
        MamRun.stopServer(server);
    }

    /** checkSmartUpdate then startSmartUpdate; the outcome of startSmartUpdate. */
    private String update() throws Exception {
        // Holds the list from the check; while it is null, until keeps waiting.
        final AtomicReference<List<IncPackage>> found = new AtomicReference<List<IncPackage>>();
        VersionManager.checkSmartUpdate(new SmartUpdateCallback() {
            @Override
            public void onResult(List<IncPackage> resource, String info) {
                found.set(resource);
            }

            // An error leaves found null, so until fails with a timeout rather than with this
            // error.
            @Override
            public void onError(int error, String err) {
            }
        }, rewriter);
        MamRun.until(() -> found.get() != null);
        final AtomicReference<String> outcome = new AtomicReference<String>();
        VersionManager.startSmartUpdate(new SmartUpdateListener() {
            @Override
            public void onStart(List<IncPackage> resource) {
            }

            @Override
            public void onStatusChange(int index, int status, int progress, double speed) {
            }

            @Override
            public void onFinish(boolean success, String err) {
                // Outcome as "<success> <err>", e.g. "true success".
                outcome.set(success + " " + err);
            }
        }, found.get(), rewriter);
        MamRun.until(() -> outcome.get() != null);
        return outcome.get();
    }

    @Test
    public void packageChangesTheStartPageAndIsReported() throws Exception {
        int before = WidgetInstaller.getSubVersion();
        // Clamped at 0, so a zero or negative sub-version makes package 1; otherwise it is the
        // next number, e.g. 3 gives 4.
        int next = Math.max(before, 0) + 1;
        // The packaged config.xml names next.html as the start page.
        server.addPackage(next, MamRun.zip(
                "widget/config.xml", "<widget id=\"A6000000000001\" version=\"1.0.1\"><name>uzmap</name>"
                        + "<content src=\"next.html\" /></widget>",
                "widget/next.html", "<html><body>next</body></html>"), false);
        assertEquals("true success", update());

        assertEquals(next, WidgetInstaller.getSubVersion());
        // The report sends the new sub-version, and the check had sent the old one as incNo, both
        // as strings.
        assertEquals(String.valueOf(next), server.getRequests("/report").get(0).getString("subVersion"));
        assertEquals(String.valueOf(before), server.getRequests("/AM_Service_API/CheckSmartUpdate").get(0).getString("incNo"));

        // Reset so the next start reads the installed config.xml.
        SuperWebview.getInstance().resetConfig();
        EntranceActivity entrance = Robolectric.buildActivity(EntranceActivity.class).setup().get();
        WebView page = StartRun.find(entrance.getWindow().getDecorView(), WebView.class);
        // The widget folder path ends with a separator, so the file name is appended directly.
        assertEquals("file://" + WidgetInstaller.getWidgetDir() + "next.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void corruptPackageFailsAndKeepsTheSubVersion() throws Exception {
        int next = Math.max(WidgetInstaller.getSubVersion(), 0) + 1;
        // Bytes that are not a zip archive.
        server.addPackage(next, "not a zip".getBytes("UTF-8"), true);
        assertFalse(update().startsWith("true"));
        // The failed install leaves the sub-version below next and sends no report.
        assertTrue(WidgetInstaller.getSubVersion() < next);
        assertTrue(server.getRequests("/report").isEmpty());
    }

    @Test
    public void entryInANestedWidgetFolderKeepsItsPath() throws Exception {
        int next = Math.max(WidgetInstaller.getSubVersion(), 0) + 1;
        // Only the leading widget/ folder is taken off the entry name; the inner widget folder
        // stays in the path.
        server.addPackage(next, MamRun.zip("widget/html/widget/page.html", "<html><body>page</body></html>"), false);
        assertEquals("true success", update());
        assertTrue(new File(WidgetInstaller.getWidgetDir(), "html/widget/page.html").isFile());
    }

    @Test
    public void replyThatIsNoJsonIsReportedAsAnError() throws Exception {
        // Version and notes are null, and the body bytes are not JSON.
        server.setVersion(null, null, "not json".getBytes("UTF-8"));
        final AtomicReference<String> outcome = new AtomicReference<String>();
        VersionManager.checkSmartUpdate(new SmartUpdateCallback() {
            @Override
            public void onResult(List<IncPackage> resource, String info) {
                outcome.set("result " + resource.size());
            }

            @Override
            public void onError(int error, String err) {
                outcome.set("error " + error);
            }
        }, new ServerRewriter() {
            @Override
            public RequestConfig getRequestConfig() {
                // Sends the check to the server's /app.apk path instead of its default address.
                RequestConfig config = new RequestConfig();
                config.url = server.getUrl() + "/app.apk";
                return config;
            }

            @Override
            public ReportParams getReportParams() {
                // Report settings come from the shared rewriter.
                return rewriter.getReportParams();
            }

            @Override
            public AesConfig getAesConfig() {
                return null;
            }
        });
        MamRun.until(() -> outcome.get() != null);
        // A body that cannot be parsed ends in onError with ERROR_PARSE, not in onResult.
        assertEquals("error " + ErrorResult.ERROR_PARSE, outcome.get());
    }
}
