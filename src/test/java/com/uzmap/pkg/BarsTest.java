/*
 * Starts the packaged app through StartRun and opens, from the root page's bridge, a tab layout, a
 * drawer layout with a slide layout, and refresh headers. The test then checks what reaches each
 * page. A page is driven by calling its bridge with an API id and a JSON body, which arg wraps
 * with callback id 1. Answers come as the call's return string or as the last script the shadow
 * WebView evaluated after the looper idles. Listeners registered under distinct callback ids show
 * which event produced a script. Clicks, touches and computeScroll steps stand in for the user.
 */
package com.uzmap.pkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.uzmap.pkg.uzcore.DrawerContainer;
import com.uzmap.pkg.uzcore.NavTabFrame;
import com.uzmap.pkg.uzcore.WebViewController;
import com.uzmap.pkg.uzcore.bar.RoundTextView;
import com.uzmap.pkg.uzcore.control.PageView;
import com.uzmap.pkg.uzcore.script.JsBridgeBuilder;
import com.uzmap.pkg.uzcore.uzmodule.ModuleRegistry;
import com.uzmap.pkg.uzcore.uzmodule.RefreshHeader;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzcore.uzmodule.jsbridge.JsBridgeModule;
import com.uzmap.pkg.widget2.ShadowPanel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Pages of the started app open a tab layout, a drawer layout and a refresh header through the bridge's API ids. */
@RunWith(RobolectricTestRunner.class)
public class BarsTest {

    /**
     * Wraps a JSON argument as the call body with callback id 1, so answers sent as callbacks
     * arrive as _api$cb_.on(1,...).
     */
    private static String arg(String json) {
        return "{\"arg\":" + json + ",\"cbId\":1}";
    }

    /**
     * Unlike SdkTest.bridge it fires no page-finished callback, so callers run onPageFinished
     * themselves for a newly opened page.
     */
    private static JsBridgeModule bridge(WebView page) {
        return (JsBridgeModule) shadowOf(page).getJavascriptInterface(JsBridgeBuilder.getBridgeName());
    }

    private static <T extends View> T find(View view, Class<T> type) {
        return StartRun.find(view, type);
    }

    @Test
    public void tabLayoutSendsBarEventsToItsPage() {
        EntranceActivity entrance = StartRun.startApp();
        View screen = entrance.getWindow().getDecorView();
        JsBridgeModule root = bridge(find(screen, WebView.class));
        // A tab layout named tabs on win2.html: a nav bar with one right button, and a tab bar of
        // three items, each with its own frame, starting at index 0.
        root.G(112, arg("{\"name\":\"tabs\",\"url\":\"win2.html\",\"navigationBar\":{\"rightButtons\":[{\"text\":\"Edit\"}]},"
                + "\"tabBar\":{\"index\":0,\"list\":[{\"text\":\"a\"},{\"text\":\"b\"},{\"text\":\"c\"}],"
                + "\"frames\":[{\"name\":\"t0\",\"url\":\"frame.html\"},{\"name\":\"t1\",\"url\":\"frame.html\"},{\"name\":\"t2\",\"url\":\"frame.html\"}]}}"));
        ShadowLooper.idleMainLooper();
        // The lookups below rely on the tab layout's children: 0 holds its own page, 2 the tab bar
        // and 3 the nav bar.
        NavTabFrame tabs = find(screen, NavTabFrame.class);
        assertNotNull(tabs);
        WebView own = find(tabs.getChildAt(0), WebView.class);
        // The layout's page is new, so it gets its page-finished callback before its bridge is
        // read.
        shadowOf(own).getWebViewClient().onPageFinished(own, shadowOf(own).getLastLoadedUrl());
        JsBridgeModule page = bridge(own);
        // One listener per bar event, with callback ids 20 + i: navbackbtn 20, navitembtn 21,
        // navtitle 22 and tabframe 23.
        String[] names = {"navbackbtn", "navitembtn", "navtitle", "tabframe"};
        for (int i = 0; i < names.length; i++) {
            page.G(27, "{\"arg\":{\"name\":\"" + names[i] + "\"},\"cbId\":" + (20 + i) + "}");
        }
        // A tap on a tab switches the "tab_frames" group, which tells the page; a listener for the tap takes it over.
        ViewGroup items = (ViewGroup) ((ViewGroup) tabs.getChildAt(2)).getChildAt(0);
        // Clicking the third item selects frame t2, reported to tabframe's id 23 with its name and
        // index 2.
        items.getChildAt(2).performClick();
        assertEquals("_api$cb_.on(23,{\"name\":\"t2\",\"index\":2},null,false);", evaluated(own));
        // arg's fixed callback id 1 is swapped for 24 by a string replace, so the tabitembtn
        // listener answers under 24 with the index only.
        page.G(27, arg("{\"name\":\"tabitembtn\"}").replace("\"cbId\":1", "\"cbId\":24"));
        items.getChildAt(1).performClick();
        assertEquals("_api$cb_.on(24,{\"index\":1},null,false);", evaluated(own));
        // An item index past the end changes nothing.
        page.G(115, arg("{\"index\":5,\"text\":\"x\"}"));
        // The bar keeps its three items; index 5 lies outside 0 to 2.
        assertEquals(3, items.getChildCount());

        // Inside the nav bar, child 2 holds the right buttons, child 0 answers as navtitle (22)
        // and child 1 as navbackbtn (20).
        ViewGroup bar = (ViewGroup) ((ViewGroup) tabs.getChildAt(3)).getChildAt(0);
        ((ViewGroup) bar.getChildAt(2)).getChildAt(0).performClick();
        assertEquals("_api$cb_.on(21,{\"index\":0,\"type\":\"right\"},null,false);", evaluated(own));
        bar.getChildAt(0).performClick();
        assertEquals("_api$cb_.on(22,null,null,false);", evaluated(own));
        bar.getChildAt(1).performClick();
        assertEquals("_api$cb_.on(20,null,null,false);", evaluated(own));

        // A badge shows its text; an empty text takes it away.
        page.G(115, arg("{\"index\":1,\"badge\":{\"text\":\"7\"}}"));
        // The badge is a RoundTextView inside the item; an empty text removes that view, so find
        // returns null.
        assertEquals("7", find(items.getChildAt(1), RoundTextView.class).getText().toString());
        page.G(115, arg("{\"index\":1,\"badge\":{\"text\":\"\"}}"));
        assertNull(find(items.getChildAt(1), RoundTextView.class));
        // getNavBarAttr answers the nav bar's state, as set by setNavBarAttr and setTabLayoutAttr.
        assertEquals("J{\"hidden\":false,\"background\":\"#FFF\"}", page.G(125, arg("{}")));
        page.G(117, arg("{\"background\":\"#ff0000\"}"));
        page.G(113, arg("{\"hideNavigationBar\":true,\"animated\":false}"));
        assertEquals("J{\"hidden\":true,\"background\":\"#ff0000\"}", page.G(125, arg("{}")));
        // The change also goes to callback id 1, and that script's last argument is true rather
        // than false.
        assertEquals("_api$cb_.on(1,{\"hidden\":true,\"background\":\"#ff0000\"},null,true);", evaluated(own));

        // A tab layout opened without a nav bar has no nav bar state to answer.
        root.G(112, arg("{\"name\":\"plain\",\"url\":\"win2.html\",\"tabBar\":{\"index\":0,\"list\":[{\"text\":\"a\"}],"
                + "\"frames\":[{\"name\":\"p0\",\"url\":\"frame.html\"}]}}"));
        ShadowLooper.idleMainLooper();
        // The new layout is added as the last child of the same parent as tabs, with its page
        // under child 0.
        ViewGroup windows = (ViewGroup) tabs.getParent();
        WebView plain = find(((ViewGroup) windows.getChildAt(windows.getChildCount() - 1)).getChildAt(0), WebView.class);
        shadowOf(plain).getWebViewClient().onPageFinished(plain, shadowOf(plain).getLastLoadedUrl());
        // The open call had no navigationBar, so the nav bar query answers null.
        assertNull(bridge(plain).G(125, arg("{}")));
    }

    @Test
    public void drawerPaneOpensAndBackClosesItSlidPaneOpensAndCloses() throws Exception {
        EntranceActivity entrance = StartRun.startApp();
        View screen = entrance.getWindow().getDecorView();
        // A drawer layout on win2.html with a left pane loading frame.html.
        bridge(find(screen, WebView.class)).G(94, arg("{\"name\":\"drawer\",\"url\":\"win2.html\","
                + "\"leftPane\":{\"name\":\"left\",\"url\":\"frame.html\"}}"));
        WindowsTest.settle(screen);
        DrawerContainer drawer = find(screen, DrawerContainer.class);
        // Child 0 of the drawer holds the main page and child 1 the left pane.
        WebView main = find(drawer.getChildAt(0), WebView.class);
        WebView left = find(drawer.getChildAt(1), WebView.class);
        assertEquals("file:///android_asset/widget/frame.html", shadowOf(left).getLastLoadedUrl());
        // The main page's call with type left opens the left pane.
        bridge(main).G(95, arg("{\"type\":\"left\"}"));
        WindowsTest.settle(screen);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        // The back key closes the open pane, and the drawer layout stays.
        entrance.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        WindowsTest.settle(screen);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        assertEquals(View.VISIBLE, drawer.getVisibility());

        // From the drawer's main page, opens a slide layout: a fixed menu pane and a sliding main
        // pane, found as children of the ShadowPanel.
        bridge(main).G(8, arg("{\"name\":\"slide\",\"fixedPane\":{\"name\":\"menu\",\"url\":\"frame.html\"},"
                + "\"slidPane\":{\"name\":\"main\",\"url\":\"win2.html\"}}"));
        WindowsTest.settle(screen);
        ShadowPanel panel = find(screen, ShadowPanel.class);
        WebView slid = find(panel.getChildAt(1), WebView.class);
        assertEquals("file:///android_asset/widget/win2.html", shadowOf(slid).getLastLoadedUrl());
        // The panel can slide; the sliding page's next two calls open it and then close it, each
        // checked after settle.
        assertTrue(panel.isSlideable());
        bridge(slid).G(9, arg("{}"));
        WindowsTest.settle(screen);
        assertTrue(panel.isOpen());
        bridge(slid).G(10, arg("{}"));
        WindowsTest.settle(screen);
        assertFalse(panel.isOpen());
    }

    @Test
    @Config(shadows = DialogsTest.FocusingWebView.class)
    public void refreshHeaderLoadingRefreshesThePageAndLoadDoneClosesTheHeader() {
        EntranceActivity entrance = StartRun.startApp();
        WebView root = find(entrance.getWindow().getDecorView(), WebView.class);
        shadowOf(root).getWebViewClient().onPageFinished(root, shadowOf(root).getLastLoadedUrl());
        PageView frame = ((WebViewController) root).getContainer();
        // Turns on the refresh header with colors, and callback 30 gets the refresh callback
        // later.
        bridge(root).G(25, "{\"arg\":{\"bgColor\":\"#cccccc\",\"textColor\":\"#333333\"},\"cbId\":30}");
        // refreshHeaderLoading pulls the header out as a pull would; the page gets its refresh callback.
        bridge(root).G(29, arg("{}"));
        // Twenty steps of 100 ms, two seconds of looper time, each followed by computeScroll so
        // the frame applies its scroller's offset. A negative scrollY means the header shows above
        // the page.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            frame.computeScroll();
        }
        assertTrue(frame.getScrollY() < 0);
        assertEquals("_api$cb_.on(30,\"\",null,false);", evaluated(root));
        // The load-done call scrolls the frame back to 0 over the same steps.
        bridge(root).G(26, arg("{}"));
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            frame.computeScroll();
        }
        assertEquals(0, frame.getScrollY());

        // A finger pulls down from the top of the page in small moves (the web view sized as its frame, which
        // Robolectric's engine leaves 0x0): a short pull leaves the header shut, one past its height refreshes.
        bridge(root).G(25, "{\"arg\":{\"bgColor\":\"#cccccc\"},\"cbId\":31}");
        // The shadow WebView is 0x0, so its right and bottom are set to the frame's size for
        // touches to land on it.
        root.setRight(frame.getWidth());
        root.setBottom(frame.getHeight());
        View screen = entrance.getWindow().getDecorView();
        // A pull to y 200 falls short: no scroll remains, and the last script is still the earlier
        // one for id 30.
        pull(screen, 200);
        assertEquals(0, frame.getScrollY());
        assertEquals("_api$cb_.on(30,\"\",null,false);", evaluated(root));
        // A pull to 400 goes past the header's height: the header stays out and the newer callback
        // id 31 is called.
        pull(screen, 400);
        assertTrue(frame.getScrollY() < 0);
        assertEquals("_api$cb_.on(31,\"\",null,false);", evaluated(root));
    }

    /** Down at the top of the page, under the action bar, then moves of 10 pixels down to `to` and up. */
    private static void pull(View screen, int to) {
        // Each move's time is offset by its y, so times rise. For to = 200 the finger goes down at
        // 60, moves through 70, 80 and so on to 200 in 14 moves, and lifts at 200.
        long t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 60, 0));
        for (int y = 70; y <= to; y += 10) {
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + to + 10, MotionEvent.ACTION_UP, 100, to, 0));
    }

    @Test
    public void materialAndModuleHeadersRefreshFramesFromTheirPages() throws Exception {
        // Registers ModuleHeader under the page type flash before the app starts, so a frame with
        // that page type gets it.
        ModuleRegistry.getInstance().parseJson("{\"refreshHeaders\":{\"flash\":\"" + ModuleHeader.class.getName() + "\"}}");
        EntranceActivity entrance = StartRun.startApp();
        View screen = entrance.getWindow().getDecorView();
        ViewGroup window = find(screen, com.uzmap.pkg.uzcore.PageView.class);
        JsBridgeModule root = bridge(find(screen, WebView.class));
        // A frame of page type api-swipe has the Material header.
        root.G(15, arg("{\"name\":\"sw\",\"url\":\"frame.html\",\"pageType\":\"api-swipe\"}"));
        SwipeRefreshLayout material = find(window.getChildAt(window.getChildCount() - 1), SwipeRefreshLayout.class);
        WebView page = ready(find(material, WebView.class));
        bridge(page).G(25, "{\"arg\":{\"bgColor\":\"#cccccc\"},\"cbId\":40}");
        bridge(page).G(29, arg("{}"));
        // The Material header needs no scroll steps: it is enabled and refreshing right after the
        // loading call, and stops after load done.
        assertTrue(material.isEnabled() && material.isRefreshing());
        assertEquals("_api$cb_.on(40,\"\",null,false);", evaluated(page));
        bridge(page).G(26, arg("{}"));
        assertFalse(material.isRefreshing());

        // A frame whose page type names a module's header gets it through setCustomRefreshHeaderInfo.
        root.G(15, arg("{\"name\":\"fl\",\"url\":\"frame.html\",\"pageType\":\"flash\"}"));
        // This frame is a PageView with the module's header; the refresh info call passes the text
        // pull to onSetRefreshInfo.
        PageView frame = (PageView) window.getChildAt(window.getChildCount() - 1);
        page = ready(find(frame, WebView.class));
        bridge(page).G(97, "{\"arg\":{\"text\":\"pull\"},\"cbId\":41}");
        bridge(page).G(29, arg("{}"));
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            frame.computeScroll();
        }
        assertEquals("_api$cb_.on(41,\"\",null,false);", evaluated(page));
        bridge(page).G(26, arg("{}"));
        // The order: the info text first, then state 1, then refresh, then release after load
        // done.
        assertEquals(Arrays.asList("pull", "state1", "refresh", "release"), ModuleHeader.CALLS);
    }

    /** A module's header, as ModuleRegistry declares it: it records what the frame tells it. */
    public static class ModuleHeader extends RefreshHeader {
        /**
         * Static list of calls in order: onSetRefreshInfo adds its text argument and each state
         * change adds "state" plus the number.
         */
        static final List<String> CALLS = new ArrayList<String>();

        @Override public View onCreateView(Context context) { return new View(context); }
        @Override public void onDestroyView() { }
        /**
         * A header 100 px high that starts refreshing past 50 px.
         */
        @Override public int getViewHeight(Context context) { return 100; }
        @Override public int getRefreshingThreshold(Context context) { return 50; }
        @Override public void onStateChange(int state) { CALLS.add("state" + state); }
        @Override public void onScrollY(int offset) { }
        @Override public void onRelease() { CALLS.add("release"); }
        @Override public void onRefresh() { CALLS.add("refresh"); }
        @Override public void onSetRefreshInfo(UZModuleContext context) { CALLS.add(context.optString("text")); }
        @Override public void onForceRefresh() { }
        @Override public void onSetVisibility(int visibility) { }
    }

    /**
     * Fires page finished on a new page so its bridge is ready, and returns the page for chaining.
     */
    private static WebView ready(WebView page) {
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        return page;
    }

    /**
     * Evaluated scripts show only after the looper runs, so it idles before reading.
     */
    private static String evaluated(WebView page) {
        ShadowLooper.idleMainLooper();
        return shadowOf(page).getLastEvaluatedJavascript();
    }
}
