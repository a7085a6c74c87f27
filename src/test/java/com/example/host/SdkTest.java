package com.example.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.uzmap.pkg.openapi.APICloud;
import com.uzmap.pkg.openapi.FileSystem;
import com.uzmap.pkg.openapi.Html5EventListener;
import com.uzmap.pkg.openapi.SuperFragmentV4;
import com.uzmap.pkg.openapi.WebViewProvider;
import com.uzmap.pkg.uzcore.ActivityCoreManager;
import com.uzmap.pkg.uzcore.SuperWebview;
import com.uzmap.pkg.uzcore.WebViewController;
import com.uzmap.pkg.uzcore.uzmodule.options.EventContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The SDK example: a host app (HostApplication, HostActivity) embeds the engine and runs the shipped
 * widget. A WebView runs no script here, so each test plays the page's part.
 * Run: mvn -q test -Dtest=SdkTest
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class SdkTest {

    static final String START = "file:///android_asset/widget/index.html";

    @Test
    public void hostApplicationBootsTheEngine() {
        assertTrue(APICloud.get().getContext() instanceof HostApplication);
        assertEquals(START, SuperWebview.getInstance().getCurrentConfig().getStartUrl());
        assertTrue(FileSystem.getCachePath("A1").contains("A1"));
    }

    @Test
    public void viewRunsTheWidgetScriptsAndBack() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        WebView page = find(host.webview, WebView.class);
        System.out.println("host view loaded: " + shadowOf(page).getLastLoadedUrl());
        assertEquals(START, shadowOf(page).getLastLoadedUrl());

        final String[] result = new String[1];
        host.webview.evaluateJavascript(null, null, "document.title", new ValueCallback<String>() {
            public void onReceiveValue(String value) {
                result[0] = value;
            }
        });
        ShadowLooper.idleMainLooper();
        assertEquals("document.title", shadowOf(page).getLastEvaluatedJavascript());
        shadowOf(page).getLastEvaluatedJavascriptCallback().onReceiveValue("\"uzmap\"");
        System.out.println("script result: " + result[0]);
        assertEquals("\"uzmap\"", result[0]);

        // A link on the page opens a second page; back returns to the first, then the host gets it.
        shadowOf(page).pushEntryToHistory(START);
        shadowOf(page).pushEntryToHistory(START + "#second");
        assertTrue(host.webview.windowBack());
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertFalse(host.webview.windowBack());

        host.webview.start("");
        assertEquals(START, shadowOf(find(host.webview, WebView.class)).getLastLoadedUrl());
    }

    @Test
    public void fragmentStartsTheWidget() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new WidgetFragment()).commitNow();
        WebView page = find(activity.findViewById(android.R.id.content), WebView.class);
        assertEquals(START, shadowOf(page).getLastLoadedUrl());
    }

    public static class WidgetFragment extends SuperFragmentV4 {
        @Override
        public String getStartUrl() {
            return "file:///android_asset/widget/config.xml";
        }
    }

    @Test
    public void pageLifeReachesTheHostListener() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        WebView page = find(host.webview, WebView.class);
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "uzmap");
        assertEquals("uzmap", host.title);
    }

    @Test
    public void eventsGoBothWays() throws Exception {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        WebView page = find(host.webview, WebView.class);
        final Object[] received = new Object[1];
        host.webview.addHtml5EventListener(new Html5EventListener("fromPage") {
            public void onReceive(WebViewProvider provider, Object extra) {
                received[0] = extra;
            }
        });
        // The page's api.sendEvent, as the bridge hands it on.
        ActivityCoreManager.getInstance(host).deliverEvent((WebViewController) page,
                new EventContext("{\"name\":\"fromPage\",\"extra\":\"{\\\"a\\\":1}\"}", (WebViewController) page));
        System.out.println("host got: " + received[0]);
        assertEquals(1, ((JSONObject) received[0]).getInt("a"));

        // The page's api.addEventListener, then the host sends the event.
        ((WebViewController) page).handleEvent(new EventContext("{\"name\":\"fromHost\",\"cbId\":7}", (WebViewController) page));
        host.webview.sendEventToHtml5("fromHost", new JSONObject("{\"b\":2}"));
        ShadowLooper.idleMainLooper();
        System.out.println("page ran: " + shadowOf(page).getLastEvaluatedJavascript());
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
