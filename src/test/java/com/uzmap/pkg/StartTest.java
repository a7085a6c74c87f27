/*
 * Drives the start of the app under Robolectric: the launcher handing over to the entrance
 * activity, the root window loading its start page, the launch view covering and fading, loader
 * mode's missing-project page, and foreground time tracking. The core's config is process wide, so
 * a test that changes it through system properties leaves it changed; the @After method clears the
 * loader property, resets the config and parses the app's own config again before the next test.
 * Waits on background work are bounded loops that idle the main looper and then park briefly.
 */
package com.uzmap.pkg;

import java.util.concurrent.locks.LockSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;

import com.uzmap.pkg.permission.PermissionManager;
import com.uzmap.pkg.uzcore.PageView;
import com.uzmap.pkg.uzcore.SuperWebview;
import com.uzmap.pkg.uzcore.script.JsBridgeBuilder;
import com.uzmap.pkg.uzcore.uzmodule.jsbridge.JsBridgeModule;
import com.uzmap.pkg.uzcore.webview.ErrorPageBuilder;

import java.util.concurrent.CountDownLatch;

import com.evdavex.core.analytics.SessionTracker;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void leaveLoaderMode() throws InterruptedException {
        // Cleared first, so the reset and the parse below run without the loader-mode property
        // set.
        System.clearProperty("uzmap.loaderMode");
        SuperWebview core = SuperWebview.getInstance();
        core.resetConfig();
        // The app's own config is loaded again, as at a fresh start, for the tests that follow.
        CountDownLatch parsed = new CountDownLatch(1);
        // The latch only records that the callback came, whatever hasConfig or error say.
        core.parseData((hasConfig, config, error) -> parsed.countDown());
        // Each round runs posted main-looper work and then parks 10 ms, for at most 200 rounds
        // (about 2 s); if the callback never comes, the method returns anyway without failing.
        for (int i = 0; i < 200 && parsed.getCount() > 0; i++) {
            ShadowLooper.idleMainLooper();
            LockSupport.parkNanos(10_000_000L);
        }
    }

    @Test
    public void launcherOpensEntranceWhoseRootWindowLoadsTheStartPage() {
        ActivityController<LauncherUI> launcher = Robolectric.buildActivity(LauncherUI.class).setup();
        Intent next = shadowOf(launcher.get()).getNextStartedActivity();
        // The launcher must hand over to EntranceActivity, checked by the class name in the
        // intent's component.
        assertEquals(EntranceActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<EntranceActivity> controller = Robolectric.buildActivity(EntranceActivity.class, next).setup();
        EntranceActivity entrance = controller.get();
        // The root window is the first PageView in the decor tree, and its name must be root.
        PageView root = StartRun.find(entrance.getWindow().getDecorView(), PageView.class);
        assertEquals("root", root.getName());
        WebView page = StartRun.find(root, WebView.class);
        assertEquals("file:///android_asset/widget/index.html", shadowOf(page).getLastLoadedUrl());

        // The activity's resume reaches the shown page.
        assertTrue(shadowOf(page).wasOnResumeCalled());
    }

    /** The launch view covers the windows until the first page has finished; a page shows it again and fades it out. */
    @Test
    public void launchViewCoversTheWindowsUntilTheFirstPageFinishes() {
        EntranceActivity entrance = StartRun.startApp();
        ViewGroup content = entrance.findViewById(android.R.id.content);
        // The content frame holds the windows at index 0 and the launch view at index 1, so the
        // launch view draws over them.
        View launch = content.getChildAt(1);
        // Identifies the launch view by the drawable resource its background was created from.
        assertEquals(R.drawable.uz_splash_bg, shadowOf(launch.getBackground()).getCreatedFromResId());
        WebView page = StartRun.find(content.getChildAt(0), WebView.class);
        // The shadow web view never finishes a load by itself, so onPageFinished is called on the
        // page's client with the url it last loaded.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        // Lets any work posted by onPageFinished run before the launch view's parent is checked.
        ShadowLooper.idleMainLooper();
        assertNull(launch.getParent());

        JsBridgeModule bridge = (JsBridgeModule) shadowOf(page).getJavascriptInterface(JsBridgeBuilder.getBridgeName());
        // With an empty argument, this call puts the same launch view back at index 1.
        bridge.G(103, "{\"arg\":{},\"cbId\":1}");
        assertEquals(launch, content.getChildAt(1));
        // With a 300 ms duration in the argument, the view leaves its parent at once and keeps an
        // AlphaAnimation as its animation.
        bridge.G(61, "{\"arg\":{\"animation\":{\"duration\":300}},\"cbId\":1}");
        assertNull(launch.getParent());
        assertTrue(launch.getAnimation() instanceof AlphaAnimation);
    }

    /** In loader mode the app package names a project to load; when it is not there, its error page shows. */
    @Test
    public void missingProjectShowsItsErrorPage() {
        // Loader mode is switched on by a system property, and the config is then reset so the
        // change takes effect; the @After method undoes both.
        System.setProperty("uzmap.loaderMode", "true");
        SuperWebview.getInstance().resetConfig();

        // Built without the launcher's intent.
        EntranceActivity entrance = Robolectric.buildActivity(EntranceActivity.class).setup().get();
        WebView page = null;
        // The page appears only after background work, so the tree is searched up to 2000 times,
        // 10 ms apart (about 20 s); assertNotNull fails if it never appears.
        for (int i = 0; i < 2000 && page == null; i++) {
            ShadowLooper.idleMainLooper();
            page = StartRun.find(entrance.getWindow().getDecorView(), WebView.class);
            LockSupport.parkNanos(10_000_000L);
        }
        assertNotNull(page);
        // The expected page depends on the storage permission, so it is built with the same value
        // the app sees.
        boolean storage = PermissionManager.hasStoragePermission(RuntimeEnvironment.getApplication());
        // The error page goes in as data rather than as a url, so it is compared with the last
        // loadData.
        assertEquals(ErrorPageBuilder.buildProjectMissingPage("uzmap", true, storage),
                shadowOf(page).getLastLoadData().data);
    }

    /** Usage time counts while the app's activity is started, not after it stops. */
    @Test
    public void foregroundTimeCountsWhileStarted() {
        ActivityController<EntranceActivity> controller = Robolectric.buildActivity(EntranceActivity.class).setup();
        SessionTracker tracker = SessionTracker.getInstance();
        long before = tracker.getForegroundMillis();
        // Idling with a duration moves Robolectric's clock 5 s forward while the activity is
        // started.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // After stop, the next 3 s must not count, so the difference is exactly 5000 ms.
        controller.pause().stop();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(5000, tracker.getForegroundMillis() - before);
    }
}
