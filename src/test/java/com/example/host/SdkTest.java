/*
 * Drives the host app under Robolectric: the engine booted by HostApplication, HostActivity's
 * view, a fragment host, the host listener, events both ways, frames and a silent update. The
 * shadow WebView runs no script, so each test plays the page. It fires the client's page-finished
 * callback and fetches the bridge object the engine registered. It calls that object with an API
 * id and a JSON argument. Then it reads back from the shadow the last script the engine evaluated
 * into the page. The helpers bridge, find and collect serve every test.
 */
package com.example.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.evdavex.update.model.IncrementPackage;
import com.evdavex.sdk.WebShare;
import com.uzmap.pkg.openapi.APICloud;
import com.uzmap.pkg.openapi.APIEventCenter;
import com.uzmap.pkg.openapi.EventEntity;
import com.uzmap.pkg.openapi.APIListener;
import com.uzmap.pkg.openapi.FileSystem;
import com.uzmap.pkg.openapi.Html5EventListener;
import com.uzmap.pkg.openapi.SuperFragmentV4;
import com.uzmap.pkg.openapi.WebViewProvider;
import com.uzmap.pkg.uzcore.SuperWebview;
import com.uzmap.pkg.uzcore.WidgetContainer;
import com.uzmap.pkg.uzcore.script.JsBridgeBuilder;
import com.uzmap.pkg.uzcore.uzmodule.jsbridge.JsBridgeModule;

import java.util.ArrayList;
import java.util.List;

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
@Config(application = HostApplication.class, instrumentedPackages = "com.example.host") // a sandbox of its own: no other app booted the engine
public class SdkTest {

    /**
     * The url every load ends at: a start from config.xml, or from an empty url, still loads the
     * widget's index.html.
     */
    static final String START = "file:///android_asset/widget/index.html";

    @Test
    public void hostApplicationBootsTheEngine() {
        // Both contexts are the HostApplication instance, which shows the @Config application ran
        // initialize before the test.
        assertTrue(APICloud.get().getContext() instanceof HostApplication);
        assertTrue(SuperWebview.getInstance().getContext() instanceof HostApplication);
        assertEquals(START, SuperWebview.getInstance().getCurrentConfig().getStartUrl());
        // The cache path built for a name includes that name.
        assertTrue(FileSystem.getCachePath("A1").contains("A1"));
    }

    @Test
    public void viewRunsTheWidgetScriptsAndBack() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        // The engine nests the WebView inside its own views, so the test walks the view tree for
        // it.
        WebView page = find(host.webview, WebView.class);
        System.out.println("host view loaded: " + shadowOf(page).getLastLoadedUrl());
        assertEquals(START, shadowOf(page).getLastLoadedUrl());

        final String[] result = new String[1];
        // The value arrives only after the looper runs and the shadow's stored callback is fired
        // by hand with the JSON-quoted string a page would give.
        host.webview.evaluateJavascript(null, null, "document.title", new ValueCallback<String>() {
            public void onReceiveValue(String value) {
                result[0] = value;
            }
        });
        ShadowLooper.idleMainLooper();
        // The script reached the WebView unchanged.
        assertEquals("document.title", shadowOf(page).getLastEvaluatedJavascript());
        shadowOf(page).getLastEvaluatedJavascriptCallback().onReceiveValue("\"uzmap\"");
        System.out.println("script result: " + result[0]);
        assertEquals("\"uzmap\"", result[0]);

        // A link on the page opens a second page; back returns to the first, then the host gets it.
        shadowOf(page).pushEntryToHistory(START);
        // Two history entries let the shadow go back once. The first windowBack calls goBack and
        // returns true; the second has no history left and returns false, which is when
        // HostActivity hands back to the activity.
        shadowOf(page).pushEntryToHistory(START + "#second");
        assertTrue(host.webview.windowBack());
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertFalse(host.webview.windowBack());

        // After destroy, start with an empty url still loads START; find runs again over the
        // view's tree.
        host.webview.destroy();
        host.webview.start("");
        assertEquals(START, shadowOf(find(host.webview, WebView.class)).getLastLoadedUrl());
        host.webview.destroy();
        // The query string on the start url becomes the page parameter: from=host turns into the
        // JSON object {"from":"host"}.
        host.webview.start("file:///android_asset/widget/config.xml?from=host");
        assertEquals("{\"from\":\"host\"}", bridge(find(host.webview, WebView.class)).A(8)); // api.pageParam
    }

    @Test
    public void fragmentStartsTheWidget() {
        // setup runs the activity through create and resume, so the fragment joins a live
        // activity; commitNow attaches it before the lookup below.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new WidgetFragment()).commitNow();
        WebView page = find(activity.findViewById(android.R.id.content), WebView.class);
        assertEquals(START, shadowOf(page).getLastLoadedUrl());
    }

    /**
     * Overrides only the start url; the page it loads is still START.
     */
    public static class WidgetFragment extends SuperFragmentV4 {
        @Override
        public String getStartUrl() {
            return "file:///android_asset/widget/config.xml";
        }
    }

    @Test
    public void pageLifeAndAccessReachTheHostListener() {
        // The suffix is appended before the activity exists; the new page's user agent then ends
        // with a space and that text.
        WebShare.appendUserAgent("HostApp/1.0");
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        WebView page = find(host.webview, WebView.class);
        assertTrue(page.getSettings().getUserAgentString().endsWith(" HostApp/1.0"));
        // Firing the shadow chrome client's title callback reaches HostActivity's listener, which
        // stores the text in title.
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "uzmap");
        assertEquals("uzmap", host.title);

        JsBridgeModule bridge = bridge(page);
        // With no access rule the getPrefs call answers non-null; once the listener forbids
        // getPrefs by API name, the same call answers null.
        assertNotNull(bridge.G(37, "{\"key\":\"none\"}")); // api.getPrefs
        host.webview.setApiListener(new APIListener() {
            @Override
            public boolean shouldForbiddenAccess(String url, String module, String api) {
                return "getPrefs".equals(api);
            }
        });
        assertNull(bridge.G(37, "{\"key\":\"none\"}"));
    }

    @Test
    public void eventsGoBothWays() throws Exception {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        WebView page = find(host.webview, WebView.class);
        JsBridgeModule bridge = bridge(page);
        final Object[] received = new Object[1];
        // The listener is keyed by event name, and the extra arrives as a JSONObject, so {"a":1}
        // reads back as 1.
        host.webview.addHtml5EventListener(new Html5EventListener("fromPage") {
            public void onReceive(WebViewProvider provider, Object extra) {
                received[0] = extra;
            }
        });
        // api.sendEvent, then api.addEventListener
        bridge.G(77, "{\"name\":\"fromPage\",\"extra\":{\"a\":1}}");
        System.out.println("host got: " + received[0]);
        assertEquals(1, ((JSONObject) received[0]).getInt("a"));

        // The page listens for fromHost under callback id 7, so the host's send runs as
        // _api$cb_.on(7, extra, null, false) once the looper idles.
        bridge.G(27, "{\"name\":\"fromHost\",\"cbId\":7}");
        host.webview.sendEventToHtml5("fromHost", new JSONObject("{\"b\":2}"));
        ShadowLooper.idleMainLooper();
        System.out.println("page ran: " + shadowOf(page).getLastEvaluatedJavascript());
        assertEquals("_api$cb_.on(7,{\"b\":2},null,false);", shadowOf(page).getLastEvaluatedJavascript());

        // the host's send by its activity: the view in its layout takes it, as no page delegate is there
        APIEventCenter.get().sendEvent(host, new EventEntity("fromHost", new JSONObject("{\"c\":3}")));
        ShadowLooper.idleMainLooper();
        assertEquals("_api$cb_.on(7,{\"c\":3},null,false);", shadowOf(page).getLastEvaluatedJavascript());
    }

    /** A page runs a script in a frame (api.execScript); a silent smart update reaches the listening page. */
    @Test
    public void execScriptAndSilentUpdateReachThePages() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        WebView page = find(host.webview, WebView.class);
        JsBridgeModule bridge = bridge(page);
        // Opens a frame named frm on frame.html, resolved in the widget folder, then sends a
        // script to it by that name; both show on the shadow only after the looper idles.
        bridge.G(15, "{\"name\":\"frm\",\"url\":\"frame.html\"}");
        bridge.G(14, "{\"frameName\":\"frm\",\"script\":\"go()\"}");
        ShadowLooper.idleMainLooper();
        // collect walks depth-first, and the test expects the main page first and the frame
        // second.
        List<WebView> pages = new ArrayList<WebView>();
        collect(host.webview, pages);
        assertEquals("file:///android_asset/widget/frame.html", shadowOf(pages.get(1)).getLastLoadedUrl());
        assertEquals("go()", shadowOf(pages.get(1)).getLastEvaluatedJavascript());

        // The page listens for smartupdatefinish under callback 3 before the result is dispatched.
        bridge.G(27, "{\"name\":\"smartupdatefinish\",\"cbId\":3}");
        // A silent package carrying extra text. A successful dispatch passes the page only
        // {"extra":"fixes"}, as the expected script shows.
        IncrementPackage pkg = new IncrementPackage(0);
        pkg.silent = true;
        pkg.extra = "fixes";
        find(host.webview, WidgetContainer.class).dispatchResult(true, pkg); // what onSmartUpdateFinish does
        ShadowLooper.idleMainLooper();
        assertEquals("_api$cb_.on(3,{\"extra\":\"fixes\"},null,false);", shadowOf(page).getLastEvaluatedJavascript());
    }

    /** The page finishes loading and gets the bridge, which it then calls as the bridge script would. */
    static JsBridgeModule bridge(WebView page) {
        // The bridge appears only after page finished has run and the looper has idled. It is
        // looked up under the name JsBridgeBuilder reports.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        ShadowLooper.idleMainLooper();
        return (JsBridgeModule) shadowOf(page).getJavascriptInterface(JsBridgeBuilder.getBridgeName());
    }

    /**
     * Pre-order walk: a view is added before its children, and the loop condition stops at once
     * for a view that is not a group.
     */
    static void collect(View view, List<WebView> found) {
        if (view instanceof WebView) {
            found.add((WebView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), found);
        }
    }

    /**
     * Returns the first match in pre-order, the view itself included, or null when the tree holds
     * none. The first child branch that holds a match wins.
     */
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
