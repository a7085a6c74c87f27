/*
 * Shared helpers for the update tests: startServer brings MamServer up over TLS and points the
 * app's URLs at it, and stopServer undoes the app state and properties. until waits on the main
 * looper, and zip builds package bodies. startServer and stopServer are used in pairs around each
 * test, because the system properties they set are JVM-wide.
 */
package com.evdavex.update;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.evdavex.update.stub.MamServer;
import com.uzmap.pkg.uzcore.SuperWebview;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.robolectric.Shadows;

/** Starts the app-management stand-in (its certificate trusted by this JVM) and points the app at it. */
public final class MamRun {

    static MamServer startServer() throws Exception {
        // One PKCS12 store supplies both the server's key and the trust the client side needs, so
        // the app accepts the server's certificate.
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = MamRun.class.getResourceAsStream("/mam-server.p12")) {
            store.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, "changeit".toCharArray());
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(store);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        // This becomes the default for every HttpsURLConnection opened later in this JVM.
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        MamServer server = new MamServer(tls);
        // The app is pointed at the server through these properties: base URL, auth and report.
        System.setProperty("uzmap.serverUrl", server.getUrl());
        System.setProperty("uzmap.serviceUrl", server.getUrl() + "/auth");
        System.setProperty("uzmap.backupUrl", server.getUrl() + "/report");
        return server;
    }

    /** Stops the stand-in and leaves the app as built: no widget installed, the config read anew. */
    static void stopServer(MamServer server) {
        server.close();
        // commit writes synchronously, so the cleared state is in place before the config is
        // reset.
        SuperWebview.getInstance().getContext().getSharedPreferences("inc_package", Context.MODE_PRIVATE)
                .edit().clear().commit();
        SuperWebview.getInstance().resetConfig();
        System.clearProperty("uzmap.serverUrl");
        System.clearProperty("uzmap.serviceUrl");
        System.clearProperty("uzmap.backupUrl");
    }

    /** Runs the main looper until the condition holds (at most 20 s). */
    public static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            // Fails the test with "timed out" once 20 s pass without the condition holding.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs main-looper callbacks, then sleeps so background threads can progress.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** A zip of name/content pairs. */
    static byte[] zip(String... entries) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // Entries are read in pairs, name then content, so zip("a.txt", "x") gives one entry;
            // an odd count throws ArrayIndexOutOfBoundsException on the last name.
            for (int i = 0; i < entries.length; i += 2) {
                zip.putNextEntry(new ZipEntry(entries[i]));
                // Content is stored as UTF-8 bytes under the name exactly as given.
                zip.write(entries[i + 1].getBytes("UTF-8"));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}
