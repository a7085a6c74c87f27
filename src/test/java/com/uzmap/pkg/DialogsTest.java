/*
 * Starts EntranceActivity under Robolectric, waits for its first WebView, fires that view's
 * page-finished callback and takes the bridge object the app registered under the bridge name.
 * Each test then calls the bridge's G with a numeric API id and a JSON argument. It acts on what
 * appears, such as a dialog, an in-window view, a key, a sensor reading, a broadcast or a touch,
 * and checks the last script evaluated in the page. Every test calls start() first, because it
 * fills the shared entrance, page and bridge fields. Checks idle the main looper before reading,
 * so callbacks posted to the main thread have run.
 */
package com.uzmap.pkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdavex.UpdateStrings;
import com.evdavex.content.sensor.ProximityMonitor;
import com.evdavex.content.sensor.ProximityMonitorTest;
import com.evdavex.content.sensor.ScreenUtils;
import com.uzmap.pkg.actionsheet.ActionSheetDialog;
import com.uzmap.pkg.uzcore.PageView;
import com.uzmap.pkg.uzcore.external.LoadingView;
import com.uzmap.pkg.uzcore.script.JsBridgeBuilder;
import com.uzmap.pkg.uzcore.uzmodule.jsbridge.JsBridgeModule;

import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Dialogs, toast, progress, pickers, the action sheet and page events, each opened by a page's call
 * through the bridge; the run plays the user on the Robolectric dialog and reads the callback the
 * page gets.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private EntranceActivity entrance;
    private WebView page;
    private JsBridgeModule bridge;

    /**
     * Setup can post the page's creation, so the view is searched for after each idle, for at most
     * 100 passes. The loop stops at the first pass that finds a WebView in the decor view.
     */
    private void start() {
        entrance = Robolectric.buildActivity(EntranceActivity.class, new Intent()).setup().get();
        for (int i = 0; i < 100 && page == null; i++) {
            ShadowLooper.idleMainLooper();
            page = StartRun.find(entrance.getWindow().getDecorView(), WebView.class);
            // Lets other threads run between passes, so work they post can reach the main looper
            // before the next idle.
            Thread.yield();
        }
        bridge = bridgeOf(page);
    }

    /**
     * Robolectric's WebView loads nothing, so the client's onPageFinished is called by hand with
     * the last loaded URL. The test then idles and reads back the interface registered under
     * JsBridgeBuilder.getBridgeName(). It serves both the first page and a second page opened
     * later.
     */
    private static JsBridgeModule bridgeOf(WebView page) {
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        ShadowLooper.idleMainLooper();
        return (JsBridgeModule) shadowOf(page).getJavascriptInterface(JsBridgeBuilder.getBridgeName());
    }

    /**
     * Only the last evaluated script is kept, so each check must read right after the call whose
     * callback it expects; a later evaluation overwrites it.
     */
    private String evaluated() {
        ShadowLooper.idleMainLooper();
        return shadowOf(page).getLastEvaluatedJavascript();
    }

    /**
     * Idles after the click so the dialog's listener and the callback it posts reach the page
     * before the caller reads it.
     */
    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void alertConfirmAndPromptGiveTheButtonIndex() {
        start();
        // Button indices are 1-based: the only (positive) button of this one-button alert reports
        // 1.
        bridge.G(31, "{\"arg\":{\"title\":\"T\",\"msg\":\"M\",\"buttons\":[\"OK\"]},\"cbId\":2}");
        click(ShadowAlertDialogLatest(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("_api$cb_.on(2,{\"buttonIndex\":1},null,true);", evaluated());

        // With three buttons, the neutral button reports 2.
        bridge.G(32, "{\"arg\":{\"msg\":\"sure?\",\"buttons\":[\"A\",\"B\",\"C\"]},\"cbId\":3}");
        click(ShadowAlertDialogLatest(), AlertDialog.BUTTON_NEUTRAL);
        assertEquals("_api$cb_.on(3,{\"buttonIndex\":2},null,true);", evaluated());

        // A prompt with no buttons gets the defaults (cancel, confirm) and gives the typed text.
        bridge.G(33, "{\"arg\":{\"msg\":\"name?\"},\"cbId\":4}");
        AlertDialog prompt = ShadowAlertDialogLatest();
        assertEquals(UpdateStrings.cancelButton, prompt.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        ((EditText) find(prompt.getWindow().getDecorView(), EditText.class, null)).setText("Ann");
        // In the prompt the neutral button also reports 2, and the result carries the field's text
        // next to the index.
        click(prompt, AlertDialog.BUTTON_NEUTRAL);
        String js = evaluated();
        assertTrue(js, js.startsWith("_api$cb_.on(4,{") && js.contains("\"buttonIndex\":2") && js.contains("\"text\":\"Ann\""));
    }

    /**
     * The most recent dialog Robolectric recorded; the cast fails if that dialog is not an
     * AlertDialog.
     */
    private static AlertDialog ShadowAlertDialogLatest() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void toastsShowInTheWindowOrAsPlatformToast() {
        start();
        // Without "global" the toast is a view added inside the page's window, not a platform
        // Toast.
        bridge.G(67, "{\"arg\":{\"msg\":\"Hello\",\"location\":\"top\"}}");
        ShadowLooper.idleMainLooper();
        View toast = find(page.getRootView(), TextView.class, "Hello");
        assertNotNull("the toast is in the window", toast);
        View box = toast;
        // Climbs from the label to the view directly under the PageView, whose RelativeLayout
        // parameters hold the placement. A PageView must be an ancestor, or the cast fails once
        // the parent is no longer a View.
        while (!(box.getParent() instanceof PageView)) {
            box = (View) box.getParent();
        }
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) box.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
        // A second toast while the first is up shows in the same view with its own text.
        bridge.G(67, "{\"arg\":{\"msg\":\"Again\",\"location\":\"top\"}}");
        // The earlier reference now shows the new text, so the same TextView is reused rather than
        // a second one added.
        assertEquals("Again", ((TextView) toast).getText().toString());

        // With "global" true a platform Toast is used: a duration of 3500 maps to LENGTH_LONG and
        // "middle" maps to Gravity.CENTER.
        bridge.G(67, "{\"arg\":{\"msg\":\"Bye\",\"duration\":3500,\"location\":\"middle\",\"global\":true}}");
        assertEquals("Bye", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
    }

    @Test
    public void progressShowsAndHides() throws Exception {
        start();
        // API 34 shows the progress view; "modal" true makes it clickable, so it takes the touches
        // meant for the page under it.
        bridge.G(34, "{\"arg\":{\"title\":\"Loading\",\"text\":\"wait\",\"modal\":true}}");
        ShadowLooper.idleMainLooper();
        View hud = find(page.getRootView(), TextView.class, "Loading");
        // Climbs from the title label to the enclosing LoadingView, which is what gets removed.
        while (!(hud instanceof LoadingView)) {
            hud = (View) hud.getParent();
        }
        assertTrue("modal: it takes the touches", hud.isClickable());
        assertNotNull(find(hud, TextView.class, "wait"));
        // API 35 hides the progress view with a fade-out.
        bridge.G(35, "{\"arg\":{}}");
        // Robolectric draws no frames: the run ends the fade-out as the framework would.
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        animationEnd.invoke(hud);
        ShadowLooper.idleMainLooper();
        // The view leaves its parent only after the animation end and a looper idle.
        assertNull("hideProgress takes it away", hud.getParent());
    }

    @Test
    public void datePickerReturnsTheChosenDate() {
        start();
        bridge.G(62, "{\"arg\":{\"type\":\"date\",\"date\":\"2024-03-05\"},\"cbId\":6}");
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(2024, picker.getDatePicker().getYear());
        // DatePicker months are 0-based, so 2 is the March of "2024-03-05".
        assertEquals(2, picker.getDatePicker().getMonth());
        // January is 0 here, yet the page gets "month":1, so the callback converts to 1-based
        // months.
        picker.updateDate(2025, 0, 31);
        click(picker, AlertDialog.BUTTON_POSITIVE);
        String js = evaluated();
        assertTrue(js, js.startsWith("_api$cb_.on(6,{") && js.contains("\"year\":2025") && js.contains("\"month\":1")
                && js.contains("\"day\":31"));
    }

    @Test
    public void actionSheetGivesTheTappedIndex() {
        start();
        String args = "{\"arg\":{\"title\":\"Pick\",\"destructiveTitle\":\"Delete\",\"buttons\":[\"A\",\"B\"],"
                + "\"cancelTitle\":\"No\",\"style\":{\"fontNormalColor\":\"#ff0000\"}},\"cbId\":7}";
        // API 65 opens the action sheet; the destructive title, the two buttons and the cancel
        // title each become a tappable row.
        bridge.G(65, args);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof ActionSheetDialog);
        // Lets posts delayed by up to one second run before tapping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((View) find(sheet.getWindow().getDecorView(), TextView.class, "B").getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Rows are numbered from 1 starting at the destructive one: Delete 1, A 2, B 3, so tapping
        // B gives 3, and the sheet closes afterwards.
        assertEquals("_api$cb_.on(7,{\"buttonIndex\":3},null,true);", evaluated());
        assertTrue(!sheet.isShowing());

        // A fresh cbId keeps this callback apart from the first sheet's.
        bridge.G(65, args.replace("\"cbId\":7", "\"cbId\":8"));
        sheet = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((View) find(sheet.getWindow().getDecorView(), TextView.class, "No").getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // With three rows above it, cancel reports 4.
        assertEquals("cancel is n+1", "_api$cb_.on(8,{\"buttonIndex\":4},null,true);", evaluated());
    }

    @Test
    public void pagesHearEventsOfOtherPagesAndOfTheSystem() throws Exception {
        start();
        // API 27 makes the first page listen for the "ping" event under cbId 10.
        bridge.G(27, "{\"arg\":{\"name\":\"ping\"},\"cbId\":10}");
        // API 7 opens a second window named "second".
        bridge.G(7, "{\"arg\":{\"name\":\"second\",\"url\":\"index.html\"}}");
        ShadowLooper.idleMainLooper();
        WebView second = null;
        // The new window may appear after posted work, so the root is searched for a WebView other
        // than the first page for up to 100 passes.
        for (int i = 0; i < 100 && second == null; i++) {
            ShadowLooper.idleMainLooper();
            second = findOther(page.getRootView(), page);
        }
        // This registers a listener for viewappear after the window has already appeared; the
        // callback still fires at once.
        bridgeOf(second).G(27, "{\"arg\":{\"name\":\"viewappear\"},\"cbId\":2}");
        ShadowLooper.idleMainLooper();
        assertEquals("its window was shown before", "_api$cb_.on(2,null,null,false);", shadowOf(second).getLastEvaluatedJavascript());
        // API 77 sends "ping" from the second page; the first page's listener gets the extra
        // object as its result.
        bridgeOf(second).G(77, "{\"arg\":{\"name\":\"ping\",\"extra\":{\"k\":1}}}");
        assertEquals("_api$cb_.on(10,{\"k\":1},null,false);", evaluated());

        bridge.G(27, "{\"arg\":{\"name\":\"keyback\"},\"cbId\":11}");
        // Key code 4 in the result is KEYCODE_BACK.
        entrance.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        String js = evaluated();
        assertTrue(js, js.startsWith("_api$cb_.on(11,{") && js.contains("\"keyCode\":4"));

        // The accelerometer is added before the shake listener is registered at API 27.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        bridge.G(27, "{\"arg\":{\"name\":\"shake\"},\"cbId\":12}");
        // Two readings at least 70 ms apart, far from each other: a shake.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[] {400, 400, 0}).setTimestamp(1).build());
        // Real time passes between the readings, more than the 70 ms gap needed; the event
        // timestamps themselves are only 1 and 2.
        Thread.sleep(100);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[] {0, 0, 0}).setTimestamp(2).build());
        assertEquals("_api$cb_.on(12,null,null,false);", evaluated());

        bridge.G(27, "{\"arg\":{\"name\":\"batterylow\"},\"cbId\":13}");
        // The "level" extra of the low-battery broadcast comes back as "level".
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW).putExtra("level", 9));
        js = evaluated();
        assertTrue(js, js.startsWith("_api$cb_.on(13,{") && js.contains("\"level\":9"));
        bridge.G(27, "{\"arg\":{\"name\":\"batterystatus\"},\"cbId\":14}");
        // A charging status in ACTION_BATTERY_CHANGED is reported as "isPlugged":true, next to the
        // level of 80.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        js = evaluated();
        assertTrue(js, js.startsWith("_api$cb_.on(14,{") && js.contains("\"level\":80") && js.contains("\"isPlugged\":true"));
    }

    /** The images table of the media store: its one row is a screenshot. */
    public static class Screenshots extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.ImageColumns.DATA});
            cursor.addRow(new Object[] {"/sdcard/Pictures/Screenshots/s1.png"});
            return cursor;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void keysGesturesScreenshotsIdlenessAndScrollingReachThePage() throws Exception {
        start();

        // The menu key is 82 and volume up is 24; onKeyDown returns true because a page listens
        // for the key.
        bridge.G(27, "{\"arg\":{\"name\":\"keymenu\"},\"cbId\":20}");
        assertTrue(entrance.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        String js = evaluated();
        assertTrue(js, js.startsWith("_api$cb_.on(20,{") && js.contains("\"keyCode\":82"));
        bridge.G(27, "{\"arg\":{\"name\":\"volumeup\"},\"cbId\":21}");
        entrance.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        js = evaluated();
        assertTrue(js, js.startsWith("_api$cb_.on(21,{") && js.contains("\"keyCode\":24"));
        // With no listener for volume down, onKeyDown returns false, which leaves the key to the
        // system.
        assertFalse("no page listens for it", entrance.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));

        bridge.G(27, "{\"arg\":{\"name\":\"longpress\"},\"cbId\":27}");
        // The web engine hands a long press to the view's own long-click handling (a stub engine here).
        assertFalse("the web view still selects text", (Boolean) ReflectionHelpers.callInstanceMethod(View.class, page,
                "performLongClickInternal", ClassParameter.from(float.class, 10f), ClassParameter.from(float.class, 10f)));
        assertEquals("_api$cb_.on(27,null,null,false);", evaluated());

        bridge.G(27, "{\"arg\":{\"name\":\"tap\"},\"cbId\":22}");
        // Two points give a down and an up at the same x, which counts as a tap.
        touch(new float[] {10, 10});
        assertEquals("_api$cb_.on(22,null,null,false);", evaluated());
        bridge.G(27, "{\"arg\":{\"name\":\"swipeleft\"},\"cbId\":23}");
        // The finger moves from x 300 to 50 (250 px left) over 30 ms, which counts as a left
        // swipe.
        touch(new float[] {300, 200, 100, 50});
        assertEquals("_api$cb_.on(23,null,null,false);", evaluated());

        // The provider is registered under the media store authority, so the app's query on the
        // change below reads its screenshot row.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerProviderInternal(MediaStore.AUTHORITY, Robolectric.setupContentProvider(Screenshots.class));
        bridge.G(27, "{\"arg\":{\"name\":\"takescreenshot\"},\"cbId\":24}");
        // A change on an external image URI triggers the screenshot event; its result is a file:
        // URL ending in s1.png.
        RuntimeEnvironment.getApplication().getContentResolver()
                .notifyChange(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), null);
        js = evaluated();
        assertTrue(js, js.startsWith("_api$cb_.on(24,{\"url\":\"file:") && js.contains("s1.png"));

        bridge.G(27, "{\"arg\":{\"name\":\"appidle\",\"extra\":{\"timeout\":1}},\"cbId\":25}");
        // Two seconds of idle looper time exceed the appidle timeout of 1, so the idle callback
        // fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("_api$cb_.on(25,null,null,false);", evaluated());

        bridge.G(27, "{\"arg\":{\"name\":\"scrolltobottom\"},\"cbId\":26}");
        // The web engine reports the page pulled past its end.
        Method overScrolled = page.getClass().getDeclaredMethod("onOverScrolled", int.class, int.class, boolean.class, boolean.class);
        overScrolled.setAccessible(true);
        // A vertical scroll of 100 with clampedY true marks the page as pulled past its bottom.
        overScrolled.invoke(page, 0, 100, false, true);
        assertEquals("_api$cb_.on(26,null,null,false);", evaluated());
    }

    /** The web engine's focus and touches as a device's has them (Robolectric's engine is a stub that takes none). */
    @Implements(WebView.class)
    public static class FocusingWebView extends ShadowWebView {
        /**
         * The WebView this shadow stands for, injected by Robolectric.
         */
        @RealObject
        private WebView real;

        /** Its engine sizes no page here: the view takes the focus as the engine's focus call does. */
        @Implementation
        protected boolean requestFocus(int direction, Rect previous) {
            // Calls View's hidden focus-gain handling, so the real view is marked focused, and
            // reports success.
            ReflectionHelpers.callInstanceMethod(View.class, real, "handleFocusGainInternal",
                    ClassParameter.from(int.class, direction), ClassParameter.from(Rect.class, previous));
            return true;
        }

        @Implementation
        protected View findFocus() {
            // Gives the view only while it holds the focus, so focus checks see the page itself.
            return real.isFocused() ? real : null;
        }

        /** The engine takes each touch of the page, as a device's does. */
        @Implementation(methodName = "onTouchEvent")
        protected boolean takeTouch(MotionEvent event) {
            // Consumes every touch, so events dispatched to the page count as handled.
            return true;
        }
    }

    @Test
    @Config(shadows = {ProximityMonitorTest.ActiveInput.class, FocusingWebView.class})
    public void keyboardShowAndHideReachThePage() {
        ReflectionHelpers.setStaticField(ProximityMonitor.class, "proximity", null); // another test's activity
        start();
        bridge.G(27, "{\"arg\":{\"name\":\"keyboardshow\"},\"cbId\":30}");
        bridge.G(27, "{\"arg\":{\"name\":\"keyboardhide\"},\"cbId\":31}");
        // With one x, the only event is ACTION_DOWN: index 0 is both first and last, and the down
        // branch is checked first.
        touch(new float[] {10}); // a tap in a text field
        // The keyboard shown takes its height off the bottom of the window's visible frame.
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        int height = page.getRootView().getHeight();
        // Shrinks the display by 300 px to mimic a keyboard of that height.
        display.setHeight(height - 300);
        page.getRootView().requestLayout();
        int bar = ScreenUtils.getStatusBarHeight(entrance);
        // The reported height is the 300 px minus the status bar: a 24 px bar would give "h":276.
        assertEquals("_api$cb_.on(30,{\"h\":" + (300 - bar) + "},null,false);", evaluated());
        // Restoring the full height reads as the keyboard hiding.
        display.setHeight(height);
        page.getRootView().requestLayout();
        assertEquals("_api$cb_.on(31,null,null,false);", evaluated());
    }

    /** A finger down at the first x, moving 10 ms a step to each next one, and up. */
    private void touch(float[] xs) {
        // All events share the down time t; event i is timed at t + 10·i, with y fixed at 100 and
        // no meta state.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            page.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, action, xs[i], 100, 0));
        }
    }

    /**
     * Depth-first and pre-order: it returns the first WebView that is not the excluded one, or
     * null.
     */
    private static WebView findOther(View v, WebView not) {
        if (v instanceof WebView && v != not) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView found = findOther(((ViewGroup) v).getChildAt(i), not);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first and pre-order. A null text matches any instance of the type; otherwise the match
     * must be a TextView (or the cast fails) whose text equals it exactly.
     */
    private static View find(View v, Class<?> type, String text) {
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
