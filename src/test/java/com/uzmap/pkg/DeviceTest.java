/*
 * Starts EntranceActivity under Robolectric and calls device APIs through its page's bridge. These
 * cover permissions, notifications and alarms, notification taps and intents, the accelerometer,
 * window flags, recording and playback, and screen capture. start builds the activity, waits for
 * its WebView, fires page finished and keeps the bridge, and every test calls it first. Results
 * come back either as the call's return string or as the last script evaluated on the page after
 * the looper idles. Robolectric's shadow managers record what the engine asked of the system.
 */
package com.uzmap.pkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.WindowManager;
import android.webkit.WebView;

import com.evdavex.device.alarm.Alarms;
import com.uzmap.pkg.uzcore.SuperWebview;
import com.uzmap.pkg.uzcore.script.JsBridgeBuilder;
import com.uzmap.pkg.uzcore.storage.AppFileSystem;
import com.uzmap.pkg.uzcore.uzmodule.jsbridge.JsBridgeModule;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

/**
 * Device APIs a page calls by id through the bridge; Robolectric's managers stand for the device.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

    /**
     * The application whose shadow grants and denies permissions and whose managers the assertions
     * read.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private EntranceActivity entrance;
    private WebView page;
    private JsBridgeModule bridge;

    /**
     * Kept so a test can deliver new intents to the running activity.
     */
    private ActivityController<EntranceActivity> controller;

    private void start() {
        start(new Intent());
    }

    private void start(Intent intent) {
        controller = Robolectric.buildActivity(EntranceActivity.class, intent).setup();
        entrance = controller.get();
        // The page may appear only after queued work runs, so the looper is idled up to 100 times
        // until find returns a WebView; if none appears, the next line fails.
        for (int i = 0; i < 100 && page == null; i++) {
            ShadowLooper.idleMainLooper();
            page = StartRun.find(entrance.getWindow().getDecorView(), WebView.class);
            Thread.yield();
        }
        // Page finished must run before the bridge object is read.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        ShadowLooper.idleMainLooper();
        bridge = (JsBridgeModule) shadowOf(page).getJavascriptInterface(JsBridgeBuilder.getBridgeName());
    }

    private String evaluated() {
        ShadowLooper.idleMainLooper();
        return shadowOf(page).getLastEvaluatedJavascript();
    }

    @Test
    public void cameraPermissionDeniedThenGranted() {
        start();
        // With camera denied, the check by name answers a list with granted false.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        assertEquals("J[{\"name\":\"camera\",\"granted\":false}]", bridge.G(105, "{\"arg\":{\"list\":[\"camera\"]}}"));

        // The request under callback 3 asks the activity for the camera permission. The test
        // grants it and hands back the result with the request code the shadow recorded.
        bridge.G(106, "{\"arg\":{\"list\":[\"camera\"]},\"cbId\":3}");
        assertEquals(Manifest.permission.CAMERA, shadowOf(entrance).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        entrance.onRequestPermissionsResult(shadowOf(entrance).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_GRANTED});
        // The callback carries the list with granted true, and the script ends in true.
        assertEquals("_api$cb_.on(3,{\"list\":[{\"name\":\"camera\",\"granted\":true}]},null,true);", evaluated());
        assertEquals("J[{\"name\":\"camera\",\"granted\":true}]", bridge.G(105, "{\"arg\":{\"list\":[\"camera\"]}}"));
        // A name no group knows reports nothing.
        assertEquals("J[]", bridge.G(105, "{\"arg\":{\"list\":[\"teleport\"]}}"));
    }

    @Test
    public void notificationAndAlarmReachTheManagers() throws Exception {
        start();
        // The returned string's first character is dropped and the rest parsed as the notification
        // id for the manager lookups.
        String id = bridge.G(69, "{\"arg\":{\"notify\":{\"title\":\"T\",\"content\":\"C\"}}}");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("T", shadowOf(nm).getNotification(Integer.parseInt(id.substring(1))).extras.getString("android.title"));
        // Its small icon is the app's own (a device refuses an icon id of 0).
        assertEquals(R.drawable.uz_icon, shadowOf(nm).getNotification(Integer.parseInt(id.substring(1))).getSmallIcon().getResId());
        // Cancelling by that id leaves the manager with no notifications.
        bridge.G(70, "{\"arg\":{\"id\":" + id.substring(1) + "}}");
        assertEquals(0, shadowOf(nm).size());

        // An alarm 60000 ms out with its own notification; the returned id later reads back the
        // stored alarm.
        String alarm = bridge.G(69, "{\"arg\":{\"alarm\":{\"time\":60000},\"notify\":{\"title\":\"A\"}}}");
        // The alarm is set through the context the engine keeps.
        AlarmManager am = (AlarmManager) SuperWebview.getInstance().getContext().getSystemService(Context.ALARM_SERVICE);
        assertTrue(shadowOf(am).peekNextScheduledAlarm() != null);
        // Due, it goes to the manifest's UPExtraBridge: notification shown, the past one-shot disabled.
        shadowOf(am).peekNextScheduledAlarm().operation.send();
        // The alarm's PendingIntent is sent by hand and the looper idled so the broadcast runs.
        ShadowLooper.idleMainLooper();
        assertEquals("A", shadowOf(nm).getAllNotifications().get(0).extras.getString("android.title"));
        assertFalse(Alarms.getAlarm(app, Integer.parseInt(alarm.substring(1))).enabled);

        // A sound the app doesn't have leaves no empty file in the cache to be played next time.
        for (int i = 0; i < 2; i++) {
            // Two calls with a missing sound; the second's notification is expected on channel
            // app_no_channel_2.
            id = bridge.G(69, "{\"arg\":{\"sound\":\"widget://missing.mp3\",\"notify\":{\"title\":\"S\"}}}");
        }
        assertEquals("app_no_channel_2", shadowOf(nm).getNotification(Integer.parseInt(id.substring(1))).getChannelId());
        // A file in the app's storage is played from there.
        String ding = AppFileSystem.getInstance().getRootDir() + "ding.mp3";
        // An empty file is enough to exist on disk; its notification is expected on
        // app_no_channel_1.
        new java.io.File(ding).createNewFile();
        id = bridge.G(69, "{\"arg\":{\"sound\":\"" + ding + "\",\"notify\":{\"title\":\"S\"}}}");
        assertEquals("app_no_channel_1", shadowOf(nm).getNotification(Integer.parseInt(id.substring(1))).getChannelId());
    }

    @Test
    public void aDueAlarmsNotificationPlaysTheDefaultSound() throws Exception {
        start();
        // An alarm with no sound of its own: its notification plays the default one.
        bridge.G(69, "{\"arg\":{\"alarm\":{\"time\":60000}}}");
        AlarmManager am = (AlarmManager) SuperWebview.getInstance().getContext().getSystemService(Context.ALARM_SERVICE);
        shadowOf(am).peekNextScheduledAlarm().operation.send();
        ShadowLooper.idleMainLooper();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        // The channel is read back from the manager by the notification's channel id.
        assertTrue("its channel has a sound", nm.getNotificationChannel(shown.getChannelId()).getSound() != null);
    }

    @Test
    public void tappedNotificationsAndIntentsReachThePage() {
        // Started from a notification: a page listening for noticeclicked gets its data.
        start(new Intent().putExtra("api_arguments", "{\"type\":1,\"value\":\"cold\"}"));
        // The noticeclicked listener with callback 4 is registered after start, yet the launch
        // intent's api_arguments still reach it, as the value cold shows.
        bridge.G(27, "{\"arg\":{\"name\":\"noticeclicked\"},\"cbId\":4}");
        String js = evaluated();
        assertTrue(js, js.startsWith("_api$cb_.on(4,{") && js.contains("\"value\":\"cold\""));

        String id = bridge.G(69, "{\"arg\":{\"notify\":{\"title\":\"T\",\"extra\":\"warm\"}}}");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's content PendingIntent is unwrapped to the Intent it would start,
        // which targets EntranceActivity. newIntent then delivers it to the running activity as a
        // tap would.
        Intent tap = shadowOf(shadowOf(nm).getNotification(Integer.parseInt(id.substring(1))).contentIntent).getSavedIntent();
        assertEquals(EntranceActivity.class.getName(), tap.getComponent().getClassName());
        controller.newIntent(tap);
        js = evaluated();
        assertTrue(js, js.startsWith("_api$cb_.on(4,{") && js.contains("\"value\":\"warm\""));

        // Another app's intent with params: appintent.
        bridge.G(27, "{\"arg\":{\"name\":\"appintent\"},\"cbId\":5}");
        // An intent with an appParam extra reaches the appintent listener, id 5, as the parsed
        // JSON.
        controller.newIntent(new Intent().putExtra("appParam", "{\"k\":2}"));
        assertEquals("_api$cb_.on(5,{\"k\":2},null,false);", evaluated());
    }

    @Test
    public void accelerometerValuesReachThePage() {
        start();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The shadow manager has no sensors until one is added, and events are pushed to listeners
        // by hand.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        bridge.G(55, "{\"arg\":{\"type\":\"accelerometer\"},\"cbId\":5}");
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[] {1, 2, 3}).build());
        String js = evaluated();
        // The page gets x and z negated: the values 1 and 3 arrive as -1 and -3.
        assertTrue(js, js.startsWith("_api$cb_.on(5,{") && js.contains("\"x\":-1") && js.contains("\"z\":-3"));
        bridge.G(56, "{\"arg\":{\"type\":\"accelerometer\"}}");
        // The stop call with the same type unregisters, leaving no listener.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void fullScreenAndKeepScreenOnSetTheWindow() {
        start();
        bridge.G(58, "{\"arg\":{\"fullScreen\":true}}");
        bridge.G(74, "{\"arg\":{\"keepOn\":true}}");
        // The color #ff0000 becomes the ARGB int 0xffff0000, with alpha full.
        bridge.G(57, "{\"arg\":{\"style\":\"dark\",\"color\":\"#ff0000\"}}");
        ShadowLooper.idleMainLooper();
        assertEquals(0xffff0000, entrance.getWindow().getStatusBarColor());
        // Both flags are checked as bits of the one flags word.
        int flags = entrance.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void recordingGivesThePathBackAndPlaysToTheEnd() throws Exception {
        start();
        // A plain path under the cache dir. The stop call with callback 7 returns it, with each
        // slash escaped as \/ in the JSON.
        String path = new java.io.File(app.getCacheDir(), "rec/a.amr").getPath();
        bridge.G(48, "{\"arg\":{\"path\":\"" + path + "\"}}");
        bridge.G(49, "{\"arg\":{},\"cbId\":7}");
        String js = evaluated();
        assertTrue(js, js.startsWith("_api$cb_.on(7,{") && js.contains("\"path\":\"" + path.replace("/", "\\/") + "\""));

        // Played back (the shadow recorder writes no file: the run puts one there) to its end.
        new java.io.File(path).createNewFile();
        // Each source reports a 100 ms duration with no preparation delay, so idling one second
        // plays it to its end and sends status true.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        bridge.G(50, "{\"arg\":{\"path\":\"" + path + "\"},\"cbId\":9}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("_api$cb_.on(9,{\"status\":true},null,true);", evaluated());

        // A page's fs:// path is recorded into the app's storage and played from there.
        String saved = AppFileSystem.getInstance().getRootDir() + "rec/b.amr";
        bridge.G(48, "{\"arg\":{\"path\":\"fs://rec/b.amr\"}}");
        bridge.G(49, "{\"arg\":{},\"cbId\":7}");
        js = evaluated();
        assertTrue(js, js.contains("\"path\":\"" + saved.replace("/", "\\/") + "\""));
        new java.io.File(saved).createNewFile();
        bridge.G(50, "{\"arg\":{\"path\":\"fs://rec/b.amr\"},\"cbId\":9}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("_api$cb_.on(9,{\"status\":true},null,true);", evaluated());
    }

    @Test
    public void screenCaptureWritesTheFile() {
        start();
        // A file url, and an fs:// path resolved into the app's storage as download resolves it.
        String root = AppFileSystem.getInstance().getRootDir();
        String[][] shots = {{"file://" + root + "shot.jpg", root + "shot.jpg"}, {"fs://shots/x.jpg", root + "shots/x.jpg"}};
        for (int n = 0; n < shots.length; n++) {
            bridge.G(121, "{\"arg\":{\"savePath\":\"" + shots[n][0] + "\"},\"cbId\":" + (8 + n) + "}");
            String js = evaluated();
            // The capture's callback can come late, so the test checks up to 50 times, 100 ms
            // apart (about 5 s), for this callback id's script.
            for (int i = 0; i < 50 && !js.startsWith("_api$cb_.on(" + (8 + n) + ","); i++) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
                js = evaluated();
            }
            assertTrue(js, js.startsWith("_api$cb_.on(" + (8 + n) + ",{") && js.contains("\"savePath\":\"" + shots[n][1].replace("/", "\\/") + "\""));
            // The written file must be non-empty.
            assertTrue(new java.io.File(shots[n][1]).length() > 0);
        }
    }
}
