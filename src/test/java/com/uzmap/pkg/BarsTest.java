package com.uzmap.pkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.uzmap.pkg.uzcore.NavTabFrame;
import com.uzmap.pkg.uzcore.WebViewController;
import com.uzmap.pkg.uzcore.control.PageView;
import com.uzmap.pkg.uzcore.script.JsBridgeBuilder;
import com.uzmap.pkg.uzcore.uzmodule.jsbridge.JsBridgeModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Pages of the started app open a tab layout, a drawer layout and a refresh header through the bridge's API ids. */
@RunWith(RobolectricTestRunner.class)
public class BarsTest {

    private static String arg(String json) {
        return "{\"arg\":" + json + ",\"cbId\":1}";
    }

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
        root.G(112, arg("{\"name\":\"tabs\",\"url\":\"win2.html\",\"navigationBar\":{\"rightButtons\":[{\"text\":\"Edit\"}]},"
                + "\"tabBar\":{\"index\":0,\"list\":[{\"text\":\"a\"},{\"text\":\"b\"},{\"text\":\"c\"}],"
                + "\"frames\":[{\"name\":\"t0\",\"url\":\"frame.html\"},{\"name\":\"t1\",\"url\":\"frame.html\"},{\"name\":\"t2\",\"url\":\"frame.html\"}]}}"));
        ShadowLooper.idleMainLooper();
        NavTabFrame tabs = find(screen, NavTabFrame.class);
        assertNotNull(tabs);
        WebView own = find(tabs.getChildAt(0), WebView.class);
        shadowOf(own).getWebViewClient().onPageFinished(own, shadowOf(own).getLastLoadedUrl());
        JsBridgeModule page = bridge(own);
        String[] names = {"navbackbtn", "navitembtn", "navtitle", "tabframe"};
        for (int i = 0; i < names.length; i++) {
            page.G(27, "{\"arg\":{\"name\":\"" + names[i] + "\"},\"cbId\":" + (20 + i) + "}");
        }
        // A tap on a tab switches the "tab_frames" group, which tells the page; a listener for the tap takes it over.
        ViewGroup items = (ViewGroup) ((ViewGroup) tabs.getChildAt(2)).getChildAt(0);
        items.getChildAt(2).performClick();
        assertEquals("_api$cb_.on(23,{\"name\":\"t2\",\"index\":2},null,false);", evaluated(own));
        page.G(27, arg("{\"name\":\"tabitembtn\"}").replace("\"cbId\":1", "\"cbId\":24"));
        items.getChildAt(1).performClick();
        assertEquals("_api$cb_.on(24,{\"index\":1},null,false);", evaluated(own));
        // An item index past the end changes nothing.
        page.G(115, arg("{\"index\":5,\"text\":\"x\"}"));
        assertEquals(3, items.getChildCount());

        ViewGroup bar = (ViewGroup) ((ViewGroup) tabs.getChildAt(3)).getChildAt(0);
        ((ViewGroup) bar.getChildAt(2)).getChildAt(0).performClick();
        assertEquals("_api$cb_.on(21,{\"index\":0,\"type\":\"right\"},null,false);", evaluated(own));
        bar.getChildAt(0).performClick();
        assertEquals("_api$cb_.on(22,null,null,false);", evaluated(own));
        bar.getChildAt(1).performClick();
        assertEquals("_api$cb_.on(20,null,null,false);", evaluated(own));
    }

    @Test
    public void refreshHeaderLoadingRefreshesThePageAndLoadDoneClosesTheHeader() {
        EntranceActivity entrance = StartRun.startApp();
        WebView root = find(entrance.getWindow().getDecorView(), WebView.class);
        shadowOf(root).getWebViewClient().onPageFinished(root, shadowOf(root).getLastLoadedUrl());
        PageView frame = ((WebViewController) root).getContainer();
        bridge(root).G(25, "{\"arg\":{\"bgColor\":\"#cccccc\",\"textColor\":\"#333333\"},\"cbId\":30}");
        // refreshHeaderLoading pulls the header out as a pull would; the page gets its refresh callback.
        bridge(root).G(29, arg("{}"));
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            frame.computeScroll();
        }
        assertTrue(frame.getScrollY() < 0);
        assertTrue(evaluated(root).startsWith("_api$cb_.on(30,"));
        bridge(root).G(26, arg("{}"));
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            frame.computeScroll();
        }
        assertEquals(0, frame.getScrollY());
    }

    private static String evaluated(WebView page) {
        ShadowLooper.idleMainLooper();
        return shadowOf(page).getLastEvaluatedJavascript();
    }
}
