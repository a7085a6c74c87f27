/*
 * Starts the app as Android would under Robolectric and holds the helpers other tests share.
 * startApp builds LauncherUI, takes the intent it started, builds EntranceActivity from that
 * intent and idles the main looper, so posted work has run before callers look at views. find
 * walks a view tree depth first and returns the first view of the asked type. The start test uses
 * find to reach the root web view, prints the window tree and draws the decor view into a PNG.
 */
package com.uzmap.pkg;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start as Android makes it, under Robolectric: the Application from the manifest, then
 * LauncherUI, then the EntranceActivity it starts. Prints the url the root window's web view
 * loaded and the window tree, and writes a screenshot to target/start.png.
 * Run: mvn -q test -Dtest=StartRun
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun {

    @Test
    public void start() throws Exception {
        EntranceActivity entrance = startApp();
        WebView page = find(entrance.getWindow().getDecorView(), WebView.class);
        // A missing page prints null instead of failing, so the run still reports the tree and
        // writes the screenshot.
        System.out.println("start page: " + (page != null ? shadowOf(page).getLastLoadedUrl() : null));
        System.out.println("window tree:");
        printTree(entrance.findViewById(android.R.id.content), "  ");
        File png = new File("target/start.png");
        screenshot(entrance.getWindow().getDecorView(), png);
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    /** Launches the app and returns the entrance activity LauncherUI handed over to. */
    static EntranceActivity startApp() {
        ActivityController<LauncherUI> launcher = Robolectric.buildActivity(LauncherUI.class).setup();
        // The intent LauncherUI started during setup is the one the entrance activity is built
        // from.
        Intent next = shadowOf(launcher.get()).getNextStartedActivity();
        EntranceActivity entrance = Robolectric.buildActivity(EntranceActivity.class, next).setup().get();
        // Runs work the activities posted to the main looper during setup, so the window tree
        // exists when callers search it.
        ShadowLooper.idleMainLooper();
        return entrance;
    }

    /**
     * Pre-order and depth first: the view itself is tested before its children, and children go in
     * index order, so the earliest branch wins when two views match; returns null when none
     * matches.
     */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void printTree(View view, String indent) {
        System.out.println(indent + view);
        // A WebView is also a ViewGroup, but its children are left out of the printout.
        if (view instanceof ViewGroup && !(view instanceof WebView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTree(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static void screenshot(View root, File file) throws Exception {
        // A view that was never laid out has zero size, and createBitmap rejects zero, so 480 by
        // 800 is used then.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates target/ when it is missing; when it already exists, mkdirs just returns false.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
