package com.uzmap.pkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.uzmap.pkg.frame.WebViewWrapper;
import com.uzmap.pkg.uzcore.script.JsBridgeBuilder;
import com.uzmap.pkg.uzcore.uzmodule.jsbridge.JsBridgeModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * A page of the started app opens a frame (a .stml url, run as its .js), then a window, on a
 * native page: the engine runs the page's script inside it, its events reach the script, its $host
 * calls reach the window's bridge, and the window being covered, shown again and closed reach the
 * page.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeWindowTest {

    private static String arg(String json) {
        return "{\"arg\":" + json + ",\"cbId\":1}";
    }

    @Test
    public void windowRunsANativePageThroughItsLifecycle() throws Exception {
        EntranceActivity entrance = StartRun.startApp();
        View screen = entrance.getWindow().getDecorView();
        WebView rootPage = StartRun.find(screen, WebView.class);
        JsBridgeModule root = (JsBridgeModule) shadowOf(rootPage).getJavascriptInterface(JsBridgeBuilder.getBridgeName());
        root.G(15, arg("{\"name\":\"nf\",\"url\":\"native/page.stml\",\"rect\":{\"x\":0,\"y\":40,\"w\":320,\"h\":200}}"));
        WindowsTest.settle(screen);
        WebViewWrapper frame = StartRun.find(screen, WebViewWrapper.class);
        assertEquals("Hello", ((TextView) frame.findViewByName("#title")).getText().toString());
        root.G(19, arg("{\"name\":\"nf\"}"));
        assertEquals(0, frame.getChildCount());

        root.G(7, arg("{\"url\":\"native/page.js\",\"pageParam\":{\"n\":2}}"));
        WindowsTest.settle(screen);

        WebViewWrapper page = StartRun.find(screen, WebViewWrapper.class);
        TextView title = (TextView) page.findViewByName("#title");
        View button = page.findViewByName("#button");
        assertSame(page, page.findViewByName("#body").getParent());
        // The script built its views while the window was still hidden; the window coming in shows the page.
        assertEquals("Shown 1", title.getText().toString());

        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals("Touching", title.getText().toString());
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Tapped 1", title.getText().toString());

        // The page's $host reaches the window's bridge: an attribute, then openWin from the native page.
        page.evaluateScript("title.set({text: $host.A(1)})", null);
        assertEquals("uzmap", title.getText().toString());
        page.evaluateScript("title.set({text: $host.A(8)})", null);
        assertEquals("{\"n\":2}", title.getText().toString());
        // Another window over it hides the page; closing that one shows it again.
        page.evaluateScript("$host.G(7, {name: 'win2', url: '../win2.html'})", null);
        WindowsTest.settle(screen);
        assertEquals("Hidden", title.getText().toString());
        entrance.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        WindowsTest.settle(screen);
        assertEquals("Shown 2", title.getText().toString());

        // Closing its window (opened with no name, so not kept for reuse) ends the page: its views are gone.
        entrance.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        WindowsTest.settle(screen);
        assertEquals(0, page.getChildCount());
    }
}
