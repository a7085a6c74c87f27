/*
 * Robolectric tests start the app with StartRun.startApp and drive it through the JavaScript
 * interface object each page's WebView carries, found by walking the activity's decor view. After
 * each call that starts a switch animation, settle draws the screen frame by frame while advancing
 * the main looper, so the assertions see the end state. Each test stores the started activity in
 * entrance, which window, back and settle all read, so startApp has to come first. Results are
 * checked through view positions, visibility, layout params, the URLs the shadowed WebViews last
 * loaded, the script they last evaluated, and the JSON strings the list calls return.
 */
package com.uzmap.pkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;

import com.uzmap.pkg.uzcore.FrameGroup;
import com.uzmap.pkg.uzcore.PageView;
import com.uzmap.pkg.uzcore.WebViewController;
import com.uzmap.pkg.uzcore.WidgetContainer;
import com.uzmap.pkg.uzcore.script.JsBridgeBuilder;
import com.uzmap.pkg.uzcore.storage.AppFileSystem;
import com.uzmap.pkg.uzcore.uzmodule.jsbridge.JsBridgeModule;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Pages of the started app open, switch and close windows, frames, frame groups and widgets
 * through the bridge's API ids, called as the bridge script would call them.
 */
@RunWith(RobolectricTestRunner.class)
public class WindowsTest {

    /**
     * Set at the start of each test; the helpers read the activity's window and key handling from
     * it.
     */
    private EntranceActivity entrance;

    /**
     * Wraps a JSON argument with callback id 1, for example arg("{}") gives {"arg":{},"cbId":1};
     * tests that must find their callback in evaluated script write the whole string by hand with
     * another id.
     */
    private static String arg(String json) {
        return "{\"arg\":" + json + ",\"cbId\":1}";
    }

    private void settle() {
        settle(entrance.getWindow().getDecorView());
    }

    /** Lets the switch animations and the panes' slides run to their end: the screen is drawn frame by frame, as the display would. */
    static void settle(View screen) {
        // Drawing into this 480 by 800 bitmap is what makes each view step its running animation.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        try {
            // Animations take their time from the attach info's drawing time, so it is stamped
            // with the current clock before each draw; without it every frame would see the same
            // time and no animation would advance.
            Field attachInfo = View.class.getDeclaredField("mAttachInfo");
            attachInfo.setAccessible(true);
            Object info = attachInfo.get(screen);
            Field drawingTime = info.getClass().getDeclaredField("mDrawingTime");
            drawingTime.setAccessible(true);
            // Ten rounds of 120 ms give about 1200 ms of looper time, so an animation longer than
            // that is not yet finished when settle returns.
            for (int i = 0; i < 10; i++) {
                drawingTime.setLong(info, SystemClock.uptimeMillis());
                screen.draw(canvas);
                ShadowLooper.idleMainLooper(120, TimeUnit.MILLISECONDS);
            }
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test outright instead of letting it go on with animations
            // still running.
            throw new AssertionError(e);
        }
    }

    /** The back key as a device sends it: down, then up. */
    private void back() {
        // Both events are sent because the activity sees a press only as the down and the up
        // together.
        entrance.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        entrance.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }

    private PageView window(String name) {
        return find(entrance.getWindow().getDecorView(), name);
    }

    /**
     * Depth-first search that returns the first match in child order and does not look inside
     * WebViews; a null name matches a PageView whose getName returns null, which is how the
     * unnamed window is found below.
     */
    private static PageView find(View view, String name) {
        if (view instanceof PageView && Objects.equals(name, ((PageView) view).getName())) {
            return (PageView) view;
        }
        if (view instanceof ViewGroup && !(view instanceof WebView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                PageView found = find(group.getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The WebView inside the given view, or null if StartRun.find finds none.
     */
    private static WebView page(View window) {
        return StartRun.find(window, WebView.class);
    }

    private static JsBridgeModule bridge(WebView page) {
        // The object registered on the WebView under the bridge's name, read back from the
        // Robolectric shadow.
        return (JsBridgeModule) shadowOf(page).getJavascriptInterface(JsBridgeBuilder.getBridgeName());
    }

    private JsBridgeModule bridge(String window) {
        return bridge(page(window(window)));
    }

    @Test
    public void windowsOpenSwitchAndClose() {
        entrance = StartRun.startApp();
        JsBridgeModule root = bridge("root");
        // The open call is expected to return null, and pageParam {"k":1} should come back as the
        // page's parameter below.
        assertNull(root.G(7, arg("{\"name\":\"win2\",\"url\":\"win2.html\",\"animation\":{\"type\":\"push\"},\"pageParam\":{\"k\":1}}")));
        PageView win2 = window("win2");
        // It comes in with the animation it was opened with.
        assertTrue(win2.getAnimation() instanceof TranslateAnimation);
        // The loaded URL and the visibility are checked only after the push animation has run.
        settle();
        assertEquals("file:///android_asset/widget/win2.html", shadowOf(page(win2)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, win2.getVisibility());
        // The window list is expected in stack order, root first.
        assertEquals("J[{\"name\":\"root\"},{\"name\":\"win2\"}]", bridge(page(win2)).G(110, arg("{}")));
        assertEquals("{\"k\":1}", bridge(page(win2)).A(8)); // api.pageParam

        // The back key, down then up as a device sends it, closes the top window only; so does a back press without a key.
        bridge(page(win2)).G(7, arg("{\"name\":\"win3\",\"url\":\"win2.html\"}"));
        settle();
        // With win3 on top, the back key is expected to remove only win3.
        back();
        assertEquals("J[{\"name\":\"root\"},{\"name\":\"win2\"}]", root.G(110, arg("{}")));
        entrance.onBackPressed();
        settle();
        assertEquals("J[{\"name\":\"root\"}]", root.G(110, arg("{}")));
        assertEquals(View.VISIBLE, window("root").getVisibility());
        assertFalse(entrance.isFinishing());

        // Two windows up, then back to root at once; then up to win2 and back to it with another page.
        root.G(7, arg("{\"name\":\"win2\",\"url\":\"win2.html\"}"));
        settle();
        bridge("win2").G(7, arg("{\"name\":\"win3\",\"url\":\"win2.html\"}"));
        settle();
        assertEquals("J[{\"name\":\"root\"},{\"name\":\"win2\"},{\"name\":\"win3\"}]", root.G(110, arg("{}")));
        // Called from win3 with the name root, id 13 is expected to drop both windows above root
        // in one step.
        bridge("win3").G(13, arg("{\"name\":\"root\"}"));
        settle();
        assertEquals("J[{\"name\":\"root\"}]", root.G(110, arg("{}")));
        root.G(7, arg("{\"name\":\"win2\",\"url\":\"win2.html\"}"));
        settle();
        bridge("win2").G(7, arg("{\"name\":\"win3\",\"url\":\"win2.html\"}"));
        settle();
        // Called from win3 with win2's name and another URL, id 126 is expected to leave win2 on
        // top, now loading index.html.
        bridge("win3").G(126, arg("{\"name\":\"win2\",\"url\":\"index.html\"}"));
        settle();
        assertEquals("J[{\"name\":\"root\"},{\"name\":\"win2\"}]", root.G(110, arg("{}")));
        assertEquals("file:///android_asset/widget/index.html", shadowOf(page(window("win2"))).getLastLoadedUrl());

        // A window opened with no name is a new one each time, and closing it destroys its page.
        bridge("win2").G(7, arg("{\"url\":\"win2.html\"}"));
        settle();
        // The window opened without a name shows in the list as an empty object.
        assertEquals("J[{\"name\":\"root\"},{\"name\":\"win2\"},{}]", root.G(110, arg("{}")));
        WebView unnamed = page(window(null));
        // The page is kept in a local first, since its window is gone once it closes and can no
        // longer be found by name.
        bridge(unnamed).G(12, arg("{}"));
        settle();
        assertTrue(shadowOf(unnamed).wasDestroyCalled());
        assertEquals("J[{\"name\":\"root\"},{\"name\":\"win2\"}]", root.G(110, arg("{}")));

        // Back on the root window of the first widget leaves the app.
        back();
        assertFalse(entrance.isFinishing());
        back();
        assertTrue(entrance.isFinishing());
    }
    /** The frame view of that name in the window, found by its page's name. */
    private static View frame(PageView window, String name) {
        // Looks only at the window's direct children and compares the name of the WebView inside
        // each; the WebView must be a WebViewController for the cast, and the child view is
        // returned, not its WebView.
        for (int i = 0; i < window.getChildCount(); i++) {
            WebView page = page(window.getChildAt(i));
            if (page != null && name.equals(((WebViewController) page).getName())) {
                return window.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void framesOpenMoveAndCloseInsideAWindow() {
        entrance = StartRun.startApp();
        bridge("root").G(7, arg("{\"name\":\"win2\",\"url\":\"win2.html\"}"));
        settle();
        PageView win2 = window("win2");
        JsBridgeModule own = bridge(page(win2));
        // frm1 has a full rect, while frm2 gives only y and a w of "auto", so its size comes from
        // the window.
        own.G(15, arg("{\"name\":\"frm1\",\"url\":\"frame.html\",\"rect\":{\"x\":0,\"y\":40,\"w\":320,\"h\":200},\"pageParam\":{\"f\":1}}"));
        own.G(15, arg("{\"name\":\"frm2\",\"url\":\"frame.html\",\"rect\":{\"y\":40,\"w\":\"auto\"}}"));
        View frm1 = frame(win2, "frm1");
        View frm2 = frame(win2, "frm2");
        assertEquals("file:///android_asset/widget/frame.html", shadowOf(page(frm1)).getLastLoadedUrl());
        // The explicit height is expected on the layout params at once, before any layout pass.
        assertEquals(200, frm1.getLayoutParams().height);
        assertEquals("{\"f\":1}", bridge(page(frm1)).A(8));
        // A w of "auto", or no h, fills the rest of the window.
        settle();
        // After layout, frm2 is expected to span the window's width and its height minus the y of
        // 40.
        assertEquals(win2.getWidth(), frm2.getWidth());
        assertEquals(win2.getHeight() - 40, frm2.getHeight());
        // Guards against a window that was never laid out, where the size checks above would
        // compare empty sizes.
        assertTrue(frm2.getHeight() > 0);
        // Id 111 lists this window's frames with their parent, while id 110 nests them under the
        // window.
        assertEquals("J[{\"name\":\"frm1\",\"parent\":\"win2\"},{\"name\":\"frm2\",\"parent\":\"win2\"}]", own.G(111, arg("{}")));
        assertEquals("J[{\"name\":\"root\"},{\"name\":\"win2\",\"children\":[{\"name\":\"frm1\",\"parent\":\"win2\"},"
                + "{\"name\":\"frm2\",\"parent\":\"win2\"}]}]", own.G(110, arg("{}")));

        // Front and back: the window's own page stays at the bottom.
        own.G(17, arg("{\"from\":\"frm1\"}"));
        // Id 17 moves frm1 to the last child index, the top of the window.
        assertEquals(win2.getChildCount() - 1, win2.indexOfChild(frm1));
        own.G(18, arg("{\"from\":\"frm1\"}"));
        // Id 18 moves it to index 1, just above the window's own page at index 0, not under it.
        assertEquals(1, win2.indexOfChild(frm1));
        // Hidden frames are expected to be INVISIBLE, not GONE, and a rect with only h changes
        // just the height.
        own.G(16, arg("{\"name\":\"frm1\",\"hidden\":true,\"rect\":{\"h\":100}}"));
        assertEquals(View.INVISIBLE, frm1.getVisibility());
        assertEquals(100, frm1.getLayoutParams().height);

        // Closed by name from the window, and by the frame's own page with no name.
        WebView frm2Page = page(frm2);
        own.G(19, arg("{\"name\":\"frm2\"}"));
        assertNull(frm2.getParent());
        assertTrue(shadowOf(frm2Page).wasDestroyCalled());
        // A frame's own page closing with no name is expected to close that frame.
        bridge(page(frm1)).G(19, arg("{}"));
        assertNull(frm1.getParent());
        assertEquals("J[]", own.G(111, arg("{}")));
    }
    @Test
    public void frameGroupSwitchesAndReportsLoadingLazily() {
        entrance = StartRun.startApp();
        bridge("root").G(7, arg("{\"name\":\"win2\",\"url\":\"win2.html\"}"));
        settle();
        PageView win2 = window("win2");
        WebView own = page(win2);
        // Callback id 7 lets the group's reports be found in the window page's evaluated script as
        // calls beginning "(7,"; preload 0 keeps frames from loading before they are shown.
        bridge(own).G(21, "{\"arg\":{\"name\":\"group\",\"preload\":0,\"frames\":[{\"name\":\"g0\",\"url\":\"frame.html\",\"pageParam\":{\"g\":0}},"
                + "{\"name\":\"g1\",\"url\":\"win2.html\"},{\"name\":\"g2\",\"url\":\"index.html\"}]},\"cbId\":7}");
        settle();
        FrameGroup group = StartRun.find(win2, FrameGroup.class);
        assertEquals("file:///android_asset/widget/frame.html", shadowOf(page(group.getPage(0))).getLastLoadedUrl());
        assertEquals("{\"g\":0}", bridge(page(group.getPage(0))).A(8));
        // The evaluated script is passed as the message so a failure shows what was actually sent.
        assertTrue(shadowOf(own).getLastEvaluatedJavascript(), shadowOf(own).getLastEvaluatedJavascript().contains("(7,{\"name\":\"g0\",\"index\":0}"));

        // With preload 0 a frame loads when it is first shown.
        bridge(own).G(23, arg("{\"name\":\"group\",\"index\":2}"));
        settle();
        assertEquals(2, group.getCurrentItem());
        // Jumping from index 0 straight to 2 is expected to leave g1 unloaded, with no URL at all.
        assertNull(shadowOf(page(group.getPage(1))).getLastLoadedUrl());
        assertEquals("file:///android_asset/widget/index.html", shadowOf(page(group.getPage(2))).getLastLoadedUrl());
        assertTrue(shadowOf(own).getLastEvaluatedJavascript().contains("(7,{\"name\":\"g2\",\"index\":2}"));
        // Only the frames loaded so far, g0 and g2, are expected in the frame list.
        assertEquals("J[{\"name\":\"g0\",\"parent\":\"group\"},{\"name\":\"g2\",\"parent\":\"group\"}]", bridge(own).G(111, arg("{}")));

        bridge(own).G(22, arg("{\"name\":\"group\",\"hidden\":true}"));
        assertEquals(View.INVISIBLE, group.getVisibility());
        // g0's page is kept before the group is closed, because it can no longer be reached once
        // the group is detached.
        WebView g0 = page(group.getPage(0));
        bridge(own).G(24, arg("{\"name\":\"group\"}"));
        assertNull(group.getParent());
        assertTrue(shadowOf(g0).wasDestroyCalled());
        assertEquals("J[]", bridge(own).G(111, arg("{}")));
    }
    @Test
    public void widgetOpensInsideTheAppAndClosesBack() {
        entrance = StartRun.startApp();
        WebView first = page(window("root"));
        // Callback id 9 lets the data the second widget returns be found in the first page's
        // evaluated script.
        bridge(first).G(4, "{\"arg\":{\"id\":\"A6000000000002\",\"wgtParam\":{\"w\":1}},\"cbId\":9}");
        settle();
        WidgetContainer second = StartRun.find(entrance.getWindow().getDecorView(), WidgetContainer.class);
        assertEquals("A6000000000002", second.getName());
        WebView page = page(second);
        assertEquals("file:///android_asset/A6000000000002/index.html", shadowOf(page).getLastLoadedUrl());
        assertEquals("second", bridge(page).A(1));
        assertEquals("{\"w\":1}", bridge(page).A(11)); // api.wgtParam

        // Closed back: the first widget is shown again and its call gets the data the second returned.
        bridge(page).G(5, arg("{\"retData\":{\"done\":true}}"));
        settle();
        assertNull(second.getParent());
        // The first widget's root page is expected to keep its URL, shown again rather than
        // reloaded elsewhere.
        assertEquals("file:///android_asset/widget/index.html", shadowOf(page(window("root"))).getLastLoadedUrl());
        assertTrue(shadowOf(first).getLastEvaluatedJavascript(), shadowOf(first).getLastEvaluatedJavascript().contains("(9,{\"done\":true}"));

        // Closing the root widget finishes the app.
        bridge(first).G(5, arg("{\"id\":\"A6000000000001\"}"));
        settle();
        assertTrue(entrance.isFinishing());
    }

    @Test
    public void widgetStoredUnderTheStorageRootOpensByIdAndByPath() throws Exception {
        entrance = StartRun.startApp();
        // The widget directory is named by its id under the storage root and holds the config.xml
        // and index.html the open call reads.
        File dir = new File(AppFileSystem.getInstance().getRootDir(), "A6000000000003");
        dir.mkdirs();
        Files.write(new File(dir, "config.xml").toPath(), ("<widget id=\"A6000000000003\" version=\"1.0.0\"><name>stored</name>"
                + "<content src=\"index.html\"/><access origin=\"*\"/></widget>").getBytes("UTF-8"));
        Files.write(new File(dir, "index.html").toPath(), "<html><body>stored</body></html>".getBytes("UTF-8"));
        for (String request : new String[] {"{\"id\":\"A6000000000003\"}", "{\"path\":\"fs://A6000000000003\"}"}) {
            bridge("root").G(4, arg(request));
            settle();
            WidgetContainer stored = StartRun.find(entrance.getWindow().getDecorView(), WidgetContainer.class);
            assertEquals(request, "A6000000000003", stored.getName());
            // A stored widget is expected to load from the absolute file path, not from the
            // assets.
            assertEquals("file://" + dir.getAbsolutePath() + "/index.html", shadowOf(page(stored)).getLastLoadedUrl());
            // The back key on its root window closes the second widget, not the app.
            back();
            assertNull(stored.getParent());
            assertFalse(entrance.isFinishing());
        }
    }
}
