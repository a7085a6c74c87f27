/*
 * Checks how the entrance activity's web view clients answer a page's camera and microphone, file
 * chooser and client certificate requests. ParseResult shadows FileChooserParams.parseResult,
 * while Answer and Cert are request objects that record the answer the app gives. The single test
 * resets the activity tracker's singleton and registers a new one with this test's application,
 * starts EntranceActivity and waits for its web view. It then drives the chrome and web view
 * clients step by step, feeding permission results, an activity result and a key chooser callback
 * back to the activity.
 */
package com.uzmap.pkg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.ClientCertRequest;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.uzmap.pkg.device.KeyStoreHelper;
import com.uzmap.pkg.uzcore.ActivityTracker;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.concurrent.locks.LockSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** A page's camera/microphone, file and client certificate requests, through its web view's clients. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebContentTest.ParseResult.class)
public class WebContentTest {

    /** Robolectric has no web view provider; this answers parseResult as it does for one picked file. */
    @Implements(WebChromeClient.FileChooserParams.class)
    public static class ParseResult {
        @Implementation
        public static Uri[] parseResult(int resultCode, Intent data) {
            return resultCode == Activity.RESULT_OK && data != null ? new Uri[]{data.getData()} : null;
        }
    }

    /** Records how a page request was answered. */
    static class Answer extends PermissionRequest {
        /**
         * The resources the page asked for; grant records only how many were granted.
         */
        final String[] resources;
        String answer;
        Answer(String... resources) { this.resources = resources; }
        @Override public Uri getOrigin() { return Uri.parse("https://127.0.0.1/"); }
        @Override public String[] getResources() { return resources; }
        /**
         * grant 2 means both resources were passed back.
         */
        @Override public void grant(String[] granted) { answer = "grant " + granted.length; }
        @Override public void deny() { answer = "deny"; }
    }

    /**
     * Records the answer to a client certificate request and the key it went ahead with; EC is the
     * only key type offered, and the port is fixed at 443.
     */
    static class Cert extends ClientCertRequest {
        final String host;
        String answer;
        PrivateKey key;
        Cert(String host) { this.host = host; }
        @Override public String[] getKeyTypes() { return new String[]{"EC"}; }
        @Override public Principal[] getPrincipals() { return null; }
        @Override public String getHost() { return host; }
        @Override public int getPort() { return 443; }
        /**
         * The chain length is recorded, so proceed 1 means a single certificate.
         */
        @Override public void proceed(PrivateKey key, X509Certificate[] chain) { this.key = key; answer = "proceed " + chain.length; }
        @Override public void ignore() { answer = "ignore"; }
        @Override public void cancel() { answer = "cancel"; }
    }

    @Test
    public void cameraFileAndCertificateRequestsAreAnsweredAsTheUserAndKeysSay() throws Exception {
        // The tracker registers with the process's first application only; tests make one per test.
        java.lang.reflect.Field tracker = ActivityTracker.class.getDeclaredField("instance");
        tracker.setAccessible(true);
        // With the static instance cleared, getInstance on the next line builds a fresh tracker.
        tracker.set(null, null);
        ActivityTracker.getInstance().register(RuntimeEnvironment.getApplication());
        // Built with an empty intent, so no launcher runs first.
        ActivityController<EntranceActivity> run = Robolectric.buildActivity(EntranceActivity.class, new Intent()).setup();
        EntranceActivity entrance = run.get();
        WebView page = null;
        // Up to 2000 rounds, 10 ms apart, until the root web view appears.
        for (int i = 0; i < 2000 && page == null; i++) {
            ShadowLooper.idleMainLooper();
            page = StartRun.find(entrance.getWindow().getDecorView(), WebView.class);
            LockSupport.parkNanos(10_000_000L);
        }
        WebChromeClient chrome = shadowOf(page).getWebChromeClient();
        ShadowActivity activity = shadowOf(entrance);

        // Camera and microphone: the runtime request's answer grants or denies the whole request.
        String[] both = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        Answer granted = new Answer(PermissionRequest.RESOURCE_VIDEO_CAPTURE, PermissionRequest.RESOURCE_AUDIO_CAPTURE);
        // Asks the activity for both runtime permissions; the page's request stays unanswered
        // until the result comes.
        chrome.onPermissionRequest(granted);
        ShadowActivity.PermissionsRequest asked = activity.getLastRequestedPermission();
        assertArrayEquals(both, asked.requestedPermissions);
        // The result, fed back with the same request code, answers the page; both granted gives
        // grant 2.
        entrance.onRequestPermissionsResult(asked.requestCode, both,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("grant 2", granted.answer);
        Answer denied = new Answer(PermissionRequest.RESOURCE_VIDEO_CAPTURE);
        chrome.onPermissionRequest(denied);
        // A single denied result denies the whole request.
        entrance.onRequestPermissionsResult(activity.getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("deny", denied.answer);
        Answer media = new Answer(PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID);
        chrome.onPermissionRequest(media);
        // Protected media id needs no runtime permission: it is granted at once, with no result
        // fed back.
        assertEquals("grant 1", media.answer);

        // A file input opens the page's chooser intent; the picked file's Uri goes back to the page.
        final Intent chooser = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        // A one-element array lets the anonymous callback store the value it gets.
        final Uri[][] files = {null};
        chrome.onShowFileChooser(page, new ValueCallback<Uri[]>() {
            @Override public void onReceiveValue(Uri[] value) { files[0] = value; }
        }, new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return chooser; }
        });
        ShadowActivity.IntentForResult opened = activity.getNextStartedActivityForResult();
        // The intent from createIntent itself must be started for a result.
        assertSame(chooser, opened.intent);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The result goes back through the activity, which passes it through parseResult to the
        // page's callback.
        activity.receiveResult(opened.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, files[0]);

        // Client certificate: a host with a loaded key store proceeds with its key; another opens
        // the system key chooser for that host, and no key chosen cancels.
        File p12 = File.createTempFile("client", ".p12");
        // The PKCS#12 resource is copied to a file because the key store is loaded by path.
        Files.copy(getClass().getResourceAsStream("/client.p12"), p12.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // A key store loaded for this one host makes requests from that host go ahead without
        // asking.
        KeyStoreHelper.loadKeyStore("certs.example", p12.getPath(), "secret");
        Cert known = new Cert("certs.example");
        shadowOf(page).getWebViewClient().onReceivedClientCertRequest(page, known);
        assertEquals("proceed 1", known.answer);
        // The key given to proceed is the EC key from the store.
        assertEquals("EC", known.key.getAlgorithm());
        Cert other = new Cert("other.example");
        shadowOf(page).getWebViewClient().onReceivedClientCertRequest(page, other);
        Intent keyChooser = activity.getNextStartedActivity();
        // An unknown host opens the system key chooser, and the request stays unanswered until the
        // chooser replies.
        assertEquals("com.android.keychain.CHOOSER", keyChooser.getAction());
        assertEquals(null, other.answer);
        // The chooser's callback binder travels in the response extra; calling its alias method
        // with null, meaning no key was picked, must cancel the request.
        android.os.IBinder response = keyChooser.getExtras().getBinder("response");
        Class.forName("android.security.IKeyChainAliasCallback").getMethod("alias", String.class)
                .invoke(response.queryLocalInterface("android.security.IKeyChainAliasCallback"), (String) null);
        assertEquals("cancel", other.answer);
        // In the background a request is left unanswered by the app: ignored.
        run.pause();
        Cert late = new Cert("certs.example");
        shadowOf(page).getWebViewClient().onReceivedClientCertRequest(page, late);
        assertEquals("ignore", late.answer);
        // The temp file is removed only at the end, so a failed assertion leaves it behind.
        p12.delete();
    }
}
