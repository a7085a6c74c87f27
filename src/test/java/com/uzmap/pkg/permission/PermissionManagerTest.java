/*
 * Tests PermissionManager against Robolectric's permission and notification shadows: checks by
 * key, requests that answer at once or send the user to app settings, results routed to a host
 * activity and to DefaultMethod methods, and the rationale dialog. Recorder collects each report
 * handed to a PermissionCallback, and Host logs the grant, denial and default calls in the order
 * they arrive. Requests that need the settings screen start it for result with request code 16061,
 * and onActivityResult with that code checks the permissions again and completes the request.
 */
package com.uzmap.pkg.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionManagerTest {

    /**
     * Shared by all the tests; grants and denials are set on its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The keys passed to the constructor name the permission groups that appear in the report.
     */
    static class Recorder extends PermissionCallback {
        final Activity activity;
        final List<PermissionReport> reports = new ArrayList<>();

        Recorder(Activity activity, String... keys) {
            super(Arrays.asList(keys));
            this.activity = activity;
        }

        @Override
        public Activity getActivity() {
            return activity;
        }

        @Override
        public void onPermissionsResult(int requestCode, PermissionReport report) {
            reports.add(report);
        }
    }

    @Test
    public void checkReportsEachGroupByKey() throws Exception {
        // CAMERA granted and RECORD_AUDIO denied map to the camera and microphone keys.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        PermissionReport report = PermissionManager.checkPermissions(app,
                Arrays.asList("camera", "microphone", "no-such-key"));
        // The unknown key is left out, so the report has only two entries, in the order of the
        // keys asked for.
        assertEquals("[{\"name\":\"camera\",\"granted\":true},{\"name\":\"microphone\",\"granted\":false}]",
                report.toJson(null).toString());
        assertTrue(PermissionManager.hasCameraPermission(app));
        assertFalse(PermissionManager.hasAudioPermission(app));
    }

    @Test
    public void notificationKeyFollowsNotificationSettings() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(nm).setNotificationsEnabled(true);
        // The notification key ignores runtime permissions and follows whether notifications are
        // enabled.
        assertTrue(PermissionManager.hasPermissions(app, "OP_POST_NOTIFICATION"));
        shadowOf(nm).setNotificationsEnabled(false);
        assertFalse(PermissionManager.hasPermissions(app, "OP_POST_NOTIFICATION"));
    }

    @Test
    public void notificationRequestOpensAppSettingsWithoutSystemDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(nm).setNotificationsEnabled(false);
        // Notifications cannot be asked for through the system dialog, so no permission request is
        // recorded; the app details settings screen for this package is started instead.
        PermissionManager.requestPermissions(4, new String[]{"OP_POST_NOTIFICATION"}, new Recorder(activity, "notification"));
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(app.getPackageName(), settings.getData().getSchemeSpecificPart());

        // Once the user switched notifications on, asking again answers at once.
        shadowOf(nm).setNotificationsEnabled(true);
        // A new Recorder is used so its report can only come from this second request.
        Recorder again = new Recorder(activity, "notification");
        PermissionManager.requestPermissions(4, new String[]{"OP_POST_NOTIFICATION"}, again);
        assertEquals("[{\"name\":\"notification\",\"granted\":true}]", again.reports.get(0).toJson(null).toString());
    }

    @Test
    public void secondDenialGoesToSettingsAndReturnReportsTheGrant() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] perms = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        Recorder first = new Recorder(activity, "contacts");

        PermissionManager.requestPermissions(5, perms, first);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(5, asked.requestCode);
        assertEquals(Arrays.asList(perms), Arrays.asList(asked.requestedPermissions));
        // The first denial is reported to the callback at once, with getAllGranted false.
        PermissionManager.onRequestPermissionsResult(5, perms, denied);
        assertEquals(1, first.reports.size());
        assertFalse(first.reports.get(0).getAllGranted());

        // Denied again with no rationale due: the user is sent to the app settings.
        Recorder second = new Recorder(activity, "contacts");
        // Denied again with no rationale due, the request stays open and no report is made; the
        // settings screen is started for result with code 16061.
        PermissionManager.requestPermissions(6, perms, second);
        PermissionManager.onRequestPermissionsResult(6, perms, denied);
        assertTrue(second.reports.isEmpty());
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(16061, settings.requestCode);

        // The grant made while in settings is found when the result for 16061 arrives, and the
        // waiting callback gets a single report that is fully granted.
        shadowOf(app).grantPermissions(perms);
        PermissionManager.onActivityResult(16061, null);
        assertEquals(1, second.reports.size());
        assertTrue(second.reports.get(0).getAllGranted());
        assertEquals("[{\"name\":\"contacts\",\"granted\":true}]", second.reports.get(0).toJson(null).toString());
    }

    @Test
    public void allGrantedRequestAnswersAtOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Recorder cb = new Recorder(activity, "camera");
        // Already granted, so the callback is answered at once and no system request is made.
        PermissionManager.requestPermissions(3, new String[]{Manifest.permission.CAMERA}, cb);
        assertEquals(1, cb.reports.size());
        assertTrue(cb.reports.get(0).getAllGranted());
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
    }

    /**
     * Used without a PermissionCallback: results go to the host's own onPermissionGranted and
     * onPermissionDenied methods.
     */
    public static class Host extends Activity implements PermissionCallback2 {
        final List<String> log = new ArrayList<>();

        @Override
        public void onPermissionGranted(int requestCode, List<String> permissions) {
            log.add("granted " + requestCode + " " + permissions);
        }

        @Override
        public void onPermissionDenied(int requestCode, List<String> permissions) {
            log.add("denied " + requestCode + " " + permissions);
        }

        /**
         * Runs for request code 9 only when every asked permission is granted.
         */
        @DefaultMethod(9)
        void afterGrant() {
            log.add("default");
        }
    }

    @Test
    public void resultsWithoutCallbackReachHostAndDefaultMethods() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // Worked case: the first call grants CAMERA alone, giving "granted 9 [CAMERA]" and then
        // "default". The second grants CAMERA and denies SEND_SMS, giving the granted list and
        // then the denied list, and no "default" because not all were granted.
        PermissionManager.onRequestPermissionsResult(9, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED}, host);
        PermissionManager.onRequestPermissionsResult(9, new String[]{Manifest.permission.CAMERA, Manifest.permission.SEND_SMS},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}, host);
        assertEquals(Arrays.asList("granted 9 [android.permission.CAMERA]", "default",
                "granted 9 [android.permission.CAMERA]", "denied 9 [android.permission.SEND_SMS]"), host.log);
    }

    @Test
    public void rationaleDialogButtonsOpenSettingsOrReportDenial() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        List<String> perms = Arrays.asList(Manifest.permission.READ_SMS);

        // This request shows the rationale dialog, whose settings button starts the app details
        // screen for result with code 16061.
        PermissionManager.requestWithRationale(host, "need sms", 11, perms);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        findButton(dialog.getWindow().getDecorView(), PermissionMessages.getSettingsText()).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(16061, settings.requestCode);

        // Without the settings flag the dialog shows only when a rationale is due; cancel reports
        // the denial to the host.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_SMS, true);
        // The shadow package manager now says a rationale is due, so the builder's request shows
        // the dialog; cancelling it reports the denial to the host, which is the only entry
        // logged.
        PermissionManager.executeRequest(new PermissionDialogRequest.Builder(host, 12, Manifest.permission.READ_SMS)
                .setRationale("need sms").build());
        findButton(ShadowDialog.getLatestDialog().getWindow().getDecorView(), PermissionMessages.getCancelText()).performClick();
        assertEquals(Arrays.asList("denied 12 [android.permission.READ_SMS]"), host.log);
    }

    /**
     * Depth-first search for the first Button whose text equals text, or null.
     */
    private static Button findButton(View v, String text) {
        if (v instanceof Button && text.contentEquals(((Button) v).getText())) {
            return (Button) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = findButton(((ViewGroup) v).getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
