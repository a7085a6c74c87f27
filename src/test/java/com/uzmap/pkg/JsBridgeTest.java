/*
 * Registers two test modules before each test, starts EntranceActivity, waits for its WebView,
 * fires onPageFinished and takes the bridge interface. Tests call require, E (module, method,
 * JSON) and G (API id, JSON) on it, as the bridge script would. They check both the returned
 * strings and the last script evaluated in the page. A direct answer comes back with an "s" prefix
 * ("hi" becomes "shi"), while null means the answer arrives through a callback. After each test, a
 * project folder written by the whitelist test is removed, the loader-mode property is cleared and
 * the config is reset.
 */
package com.uzmap.pkg;

import java.util.concurrent.locks.LockSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.uzmap.pkg.uzcore.PageView;
import com.uzmap.pkg.uzcore.SuperWebview;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.script.JsBridgeBuilder;
import com.uzmap.pkg.uzcore.script.PageScript;
import com.uzmap.pkg.uzcore.storage.AppFileSystem;
import com.uzmap.pkg.uzcore.uzmodule.ModuleRegistry;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzcore.uzmodule.jsbridge.JsBridgeModule;
import com.uzmap.pkg.uzcore.uzmodule.jsbridge.LocalStorageModule;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start page plays the page's part: it calls the objects the app registered on its web view as
 * the bridge script would, and reads what the app evaluates in the page.
 */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    /** A module answering with its return value. */
    public static class EchoModule extends UZModule {
        public EchoModule(UZWebView webView) {
            super(webView);
        }

        /**
         * Answers directly with the "text" argument; a missing value reads as empty.
         */
        public ModuleResult echo(UZModuleContext context) {
            return new ModuleResult(context.optString("text"));
        }
    }

    /** A module answering through the call's callback. */
    public static class LaterModule extends UZModule {
        public LaterModule(UZWebView webView) {
            super(webView);
        }

        public void answer(UZModuleContext context) throws Exception {
            // Answers through the callback: E returns null and the page gets
            // _api$cb_.on(cbId,{"text":…},null,true).
            context.success(new JSONObject().put("text", context.optString("text")));
        }
    }

    private WebView page;
    private File project;
    private JsBridgeModule bridge;

    @Before
    public void declareModules() throws Exception {
        // Maps the names "echo" and "later" to the two classes above, so E can find them by name.
        ModuleRegistry.getInstance().parseJson("{\"modules\":[{\"name\":\"echo\",\"class\":\"" + EchoModule.class.getName()
                + "\"},{\"name\":\"later\",\"class\":\"" + LaterModule.class.getName() + "\"}]}");
    }

    @After
    public void leaveLoaderMode() {
        if (project != null) {
            // File.delete removes only empty folders, so the files go first; the folder is
            // expected to hold no subfolders.
            for (File f : project.listFiles()) {
                f.delete();
            }
            project.delete();
        }
        System.clearProperty("uzmap.loaderMode");
        // Resetting after clearing the property makes the next test read its config without loader
        // mode.
        SuperWebview.getInstance().resetConfig();
    }

    private void start() {
        EntranceActivity entrance = Robolectric.buildActivity(EntranceActivity.class, new Intent()).setup().get();
        // Parks 10 ms per pass for at most 2000 passes, so the wait lasts at most about 20 s.
        for (int i = 0; i < 2000 && page == null; i++) {
            ShadowLooper.idleMainLooper();
            page = StartRun.find(entrance.getWindow().getDecorView(), WebView.class);
            LockSupport.parkNanos(10_000_000L);
        }
        String url = shadowOf(page).getLastLoadedUrl();
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        ShadowLooper.idleMainLooper();
        bridge = (JsBridgeModule) shadowOf(page).getJavascriptInterface(JsBridgeBuilder.getBridgeName());
    }

    private String evaluated() {
        ShadowLooper.idleMainLooper();
        return shadowOf(page).getLastEvaluatedJavascript();
    }

    @Test
    public void finishedPageGetsTheBridgeScriptAndModulesAnswer() {
        start();
        assertTrue(evaluated().contains("var g = global." + JsBridgeBuilder.getBridgeName() + ";"));
        // require answers with a JSON array of the names it found.
        assertEquals("[\"echo\"]", bridge.require("echo"));
        assertEquals("shi", bridge.E("echo", "echo", "{\"arg\":{\"text\":\"hi\"}}"));
        assertNull(bridge.E("later", "answer", "{\"arg\":{\"text\":\"ho\"},\"cbId\":3}"));
        assertEquals("_api$cb_.on(3,{\"text\":\"ho\"},null,true);", evaluated());
    }

    @Test
    public void malformedArgumentsReachTheModuleAsNone() {
        start();
        String before = evaluated();
        // The truncated JSON still reaches the module, with no text, so the answer is just "s".
        assertEquals("s", bridge.E("echo", "echo", "{\"arg\":{\"text\":"));
        // With its cbId unreadable, the call gets no callback, so the last evaluated script stays
        // as it was.
        assertNull(bridge.E("later", "answer", "{\"cbId\":4,"));
        assertEquals(before, evaluated());
    }

    @Test
    public void apiByIdReachesItsCodeAndCallback() {
        start();
        // API 36 stores a value and returns null; API 37 reads it back both directly ("sOslo") and
        // through cbId 5.
        assertNull(bridge.G(36, "{\"arg\":{\"key\":\"city\",\"value\":\"Oslo\"}}"));
        assertEquals("sOslo", bridge.G(37, "{\"arg\":{\"key\":\"city\"},\"cbId\":5}"));
        assertEquals("_api$cb_.on(5,{\"value\":\"Oslo\"},null,true);", evaluated());
        assertNull(bridge.G(7, "{\"arg\":{\"name\":\"second\",\"url\":\"index.html\"}}"));
        ShadowLooper.idleMainLooper();
        List<String> names = new ArrayList<String>();
        collectWindows(page.getRootView(), names);
        // Two PageViews means the original window plus the one API 7 opened.
        assertEquals("a second window is open", 2, names.size());
    }

    /**
     * Collects the name of every PageView in the tree, nested ones included, in pre-order.
     */
    private static void collectWindows(View v, List<String> names) {
        if (v instanceof PageView) {
            names.add(((PageView) v).getName());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectWindows(((ViewGroup) v).getChildAt(i), names);
            }
        }
    }

    @Test
    public void pageOutsideTheWhitelistIsRefused() throws Exception {
        // Stored in the field so the @After step deletes it.
        File dir = project = new File(AppFileSystem.getInstance().getRootDir(), "uzmap");
        dir.mkdirs();
        write(new File(dir, "config.xml"), "<widget id=\"A6000000000001\" version=\"1.0.0\"><name>uzmap</name>"
                + "<content src=\"index.html\"/><access origin=\"https://trusted.example\"/></widget>");
        write(new File(dir, "index.html"), "<html><body>project</body></html>");
        System.setProperty("uzmap.loaderMode", "true");
        SuperWebview.getInstance().resetConfig();
        start();
        // The page loads from a file: URL, outside the allowed origin, so both E and G return
        // null.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("file:"));
        assertNull(bridge.E("echo", "echo", "{\"arg\":{\"text\":\"hi\"}}"));
        assertNull(bridge.G(37, "{\"arg\":{\"key\":\"city\"}}"));
    }

    @Test
    public void webLocalStorageGoesThroughTheBridge() {
        start();
        // The bridge script binds $ls to the storage interface registered on the page.
        assertTrue(JsBridgeBuilder.getInstance().getScript().contains("$ls=global." + PageScript.storageName()));
        LocalStorageModule storage = (LocalStorageModule) shadowOf(page).getJavascriptInterface(PageScript.storageName());
        storage.setItem("a", "1");
        storage.setItem("b", "2");
        assertEquals("1", storage.getItem("a"));
        storage.removeItem("a");
        // A missing item reads as an empty string, not null.
        assertEquals("", storage.getItem("a"));
        storage.clear();
        assertEquals("", storage.getItem("b"));
    }

    @Test
    public void apiNamesReachTheirHandlers() {
        start();
        // API 123 runs the named synchronous handler and returns its value directly, here "s1".
        assertEquals("s1", bridge.G(123, "{\"arg\":{\"apiMethodName\":\"setStorageSync\",\"key\":\"n\",\"data\":\"1\"}}"));
        assertEquals("s1", bridge.G(123, "{\"arg\":{\"apiMethodName\":\"getStorageSync\",\"key\":\"n\"}}"));
        // API 122 runs the named asynchronous handler: getSystemInfo answers through cbId 6 with
        // "platform":"android" among its fields.
        assertNull(bridge.G(122, "{\"arg\":{\"apiMethodName\":\"getSystemInfo\"},\"cbId\":6}"));
        assertTrue(evaluated(), evaluated().matches("_api\\$cb_\\.on\\(6,\\{.*\"platform\":\"android\".*\\},null,true\\);"));
        assertNull(bridge.G(122, "{\"arg\":{\"apiMethodName\":\"navigateTo\",\"name\":\"next\",\"url\":\"index.html\"}}"));
        ShadowLooper.idleMainLooper();
        List<String> names = new ArrayList<String>();
        collectWindows(page.getRootView(), names);
        assertEquals("navigateTo opens a window", 2, names.size());
    }

    private static void write(File file, String text) throws Exception {
        // FileWriter writes in the platform's default charset.
        FileWriter w = new FileWriter(file);
        w.write(text);
        w.close();
    }
}
