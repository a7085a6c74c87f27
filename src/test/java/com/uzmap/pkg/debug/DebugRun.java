/*
 * Runs the WiFi debug flow end to end in one test, with a DevTool that listens on a local port and
 * keeps project files under a temporary folder. The launcher's next intent builds the
 * EntranceActivity, and the core's page state supplies the app id that names the project folder.
 * The test then drives the button, the dialog, preview, log and sync, idling the main looper after
 * each step so posted work runs before the next check. Sync finishes the entrance and leaves a
 * restart intent, which the test replays to check the new screen.
 */
package com.uzmap.pkg.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.uzmap.pkg.EntranceActivity;
import com.uzmap.pkg.LauncherUI;
import com.uzmap.pkg.debug.stub.DevTool;
import com.uzmap.pkg.frame.WebViewWrapper;
import com.uzmap.pkg.uzcore.ActivityCoreManager;
import com.uzmap.pkg.uzcore.bar.DraggableDebugView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * WiFi debugging as a user runs it, under Robolectric: the started app shows its debug button after
 * the first page; a tap opens the connect dialog (its scan button reports that no scanner is
 * built in), where the stand-in tool's address is typed; the
 * tool previews a page, receives a console log, and syncs the project (one .stml among its files),
 * after which the app restarts on the synced start page. The app runs as the loader build
 * (uzmap.loaderMode). Prints each step. Run: mvn -q test -Dtest=DebugRun
 */
@RunWith(RobolectricTestRunner.class)
public class DebugRun {

	/**
	 * System properties are JVM-wide, so setting this once before the class means every activity
	 * built in run() sees loader mode.
	 */
	@BeforeClass
	public static void loaderMode() {
		System.setProperty("uzmap.loaderMode", "true");
	}

	@AfterClass
	public static void leaveLoaderMode() {
		// Cleared after the class so later test classes in the same JVM do not start in loader
		// mode.
		System.clearProperty("uzmap.loaderMode");
	}

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void run() throws Exception {
		File root = folder.newFolder("tool");
		// Try-with-resources closes the tool even when an assertion below fails.
		try (DevTool tool = new DevTool(root)) {
			// The entrance is built from the intent LauncherUI started, so it receives whatever
			// the launcher put into that intent.
			Intent next = shadowOf(Robolectric.buildActivity(LauncherUI.class).setup().get()).getNextStartedActivity();
			EntranceActivity entrance = Robolectric.buildActivity(EntranceActivity.class, next).setup().get();
			ShadowLooper.idleMainLooper();
			ActivityCoreManager core = ActivityCoreManager.getInstance(entrance);
			String appId = core.getPageState().appId;
			// The files go under root/appId only after the entrance is up, because the folder name
			// is the app id read from the core's page state.
			write(new File(root, appId + "/config.xml"), "<widget id=\"" + appId + "\"><name>synced</name></widget>");
			write(new File(root, appId + "/index.html"), "<h1>synced</h1>");
			write(new File(root, appId + "/pages/main.stml"), "<template>main</template>");
			write(new File(root, appId + "/.bin/main.js"), "$api.create('text', {id: 'main', text: 'main'})");

			// Simulates the first page finishing; the debug button singleton is fetched right
			// after and printed as shown.
			core.onFirstPageFinish2();
			DraggableDebugView button = DraggableDebugView.getInstance(entrance);
			System.out.println("debug button shown: " + button.isShown());
			tap(button);
			Dialog dialog = ShadowDialog.getLatestDialog();
			System.out.println("tap opens " + dialog.getClass().getSimpleName());
			// CAMERA is granted first so the scan click goes on without a permission request; the
			// toast read below reports the outcome.
			shadowOf(entrance.getApplication()).grantPermissions(Manifest.permission.CAMERA);
			// The scan button is found by its label text and clicked, then the looper is idled so
			// the toast it posts can be read.
			find(dialog.getWindow().getDecorView(), TextView.class, "扫一扫", new ArrayList<View>()).get(0).performClick();
			ShadowLooper.idleMainLooper();
			System.out.println("scan (no scanner activity in this build): " + ShadowToast.getTextOfLatestToast());
			// find walks depth-first, so the first EditText in layout order takes the host and the
			// second takes the tool's port.
			List<View> fields = find(dialog.getWindow().getDecorView(), EditText.class, null, new ArrayList<View>());
			((EditText) fields.get(0)).setText("127.0.0.1");
			((EditText) fields.get(1)).setText(String.valueOf(tool.getPort()));
			find(dialog.getWindow().getDecorView(), TextView.class, "连接", new ArrayList<View>()).get(0).performClick();
			// Blocks up to 20000 ms for the tool to record a message of kind 9 and checks that its
			// os field is Android, which shows the connect click reached the tool.
			assertEquals("Android", tool.await(9, 20000).getString("os"));
			System.out.println("connected; tool got the cookie " + tool.getCookies() + " and " + tool.received(9));

			tool.preview(appId, "/" + appId + "/pages/main.stml");
			String previewed = null;
			// Polls at most 500 rounds of 20 ms, about 10 s, idling the looper each round, until
			// some WebViewWrapper in the window has an http URL; if several match, the last one in
			// layout order wins.
			for (int i = 0; i < 500 && previewed == null; i++) {
				Thread.sleep(20);
				ShadowLooper.idleMainLooper();
				// the compiled page is a native page: the window runs it in the engine (frame/WebViewWrapper)
				for (View page : find(entrance.getWindow().getDecorView(), WebViewWrapper.class, null, new ArrayList<View>())) {
					String url = ((WebViewWrapper) page).getPageUrl();
					if (url != null && url.startsWith("http")) {
						previewed = url;
					}
				}
			}
			System.out.println("preview runs the native page " + previewed);
			// Previewing pages/main.stml must end on the .bin/main.js written above, loaded over
			// http.
			assertTrue(previewed.endsWith("/" + appId + "/.bin/main.js"));

			// A warning handed to the core is forwarded to the tool, which records it as a message
			// of kind 8 whose content is the first argument.
			core.onConsoleMessage(Log.WARN, "console: hello from the page",
					new ConsoleMessage("hello from the page", "index.html", 1, ConsoleMessage.MessageLevel.WARNING));
			JSONObject log = tool.await(8, 20000);
			System.out.println("tool recorded the log " + log);
			assertEquals("console: hello from the page", log.getString("content"));

			tool.sync(appId);
			// The loop ends once the entrance finishes or after 1000 rounds; each round sleeps 20
			// ms and advances the looper 100 ms so delayed posts from the sync run.
			for (int i = 0; i < 1000 && !entrance.isFinishing(); i++) {
				Thread.sleep(20);
				ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			}
			// After the sync the latest dialog is the progress dialog, and its first TextView in
			// layout order holds the message that is printed.
			Dialog progress = ShadowDialog.getLatestDialog();
			System.out.println("sync request answered " + tool.await(2, 0) + "; " + progress.getClass().getSimpleName()
					+ " showed " + ((TextView) find(progress.getWindow().getDecorView(), TextView.class, null, new ArrayList<View>()).get(0)).getText());
			// Reads the synced index.html and pages/main.js back from the loader's file path, as
			// UTF-8.
			System.out.println("synced files: " + read(DebugUtils.getApploaderFilePath("/" + appId + "/index.html")) + ", "
					+ read(DebugUtils.getApploaderFilePath("/" + appId + "/pages/main.js")));
			Intent restart = shadowOf(entrance).getNextStartedActivity(); // the latest: the reboot
			System.out.println("then the app restarts: " + restart + ", the old screen finishing: " + entrance.isFinishing());
			assertTrue(entrance.isFinishing());
			assertEquals(EntranceActivity.class.getName(), restart.getComponent().getClassName());
			EntranceActivity again = Robolectric.buildActivity(EntranceActivity.class, restart).setup().get();
			ShadowLooper.idleMainLooper();
			WebView start = (WebView) find(again.getWindow().getDecorView(), WebView.class, null, new ArrayList<View>()).get(0);
			System.out.println("the restarted app shows " + shadowOf(start).getLastLoadedUrl());
			assertEquals("file://" + DebugUtils.getApploaderFilePath(appId + "/index.html"), shadowOf(start).getLastLoadedUrl());
			// the restarted app's own button hears the next sync, and the app restarts again
			ActivityCoreManager.getInstance(again).onFirstPageFinish2();
			// Prints whether the button singleton now belongs to the new activity and not to the
			// finished one.
			System.out.println("debug button on the restarted screen: " + (DraggableDebugView.getInstance(again).getContext() == again));
			tool.sync(appId);
			for (int i = 0; i < 1000 && !again.isFinishing(); i++) {
				Thread.sleep(20);
				ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			}
			System.out.println("a second sync restarts it again: " + again.isFinishing());
			assertTrue(again.isFinishing());
			// Stops the debug job held for the first entrance before the tool is closed.
			DebugJob.getInstance(entrance).stop();
		}
	}

	/**
	 * Sends a DOWN and then an UP 50 ms later at (5, 5), both sharing down time t and with no move
	 * between them, then idles the looper so work posted by the click runs.
	 */
	private static void tap(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Walks the tree depth-first, parent before children, and appends each match to found, which
	 * it returns so callers can chain get(0). A null text matches any view of the type; a non-null
	 * text casts to TextView, so only pass text with TextView types.
	 */
	private static List<View> find(View view, Class<?> type, String text, List<View> found) {
		if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
			found.add(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				find(((ViewGroup) view).getChildAt(i), type, text, found);
			}
		}
		return found;
	}

	private static void write(File file, String text) throws Exception {
		// Parent folders are created first because the paths above include folders such as pages
		// and .bin; Files.write replaces any existing content.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private static String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
	}
}
