/*
 * Tests the debug connection against a DevTool server started over a temporary folder that holds
 * project A1 and a file outside it. The first test saves the tool's address, connects, and then
 * checks, in order, the messages the tool receives: the first of kind 9 and then one of kind 4, a
 * pong, a sync, a path that leaves the project, a preview, forwarded logs and a heartbeat. The job
 * works on other threads, so the test polls with short sleeps while running the main looper and
 * reads Recorder's thread-safe fields. The second test sets the loader mode property and checks
 * which synced project the core starts with.
 */
package com.uzmap.pkg.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.uzmap.pkg.debug.stub.DevTool;
import com.uzmap.pkg.uzcore.SuperWebview;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.config.WidgetInfo;
import com.uzmap.pkg.uzcore.storage.AppFileSystem;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DebugJobTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private DevTool tool;

	private DebugJob job;

	private final Recorder recorder = new Recorder();

	@Before
	public void startTool() throws Exception {
		// A1 holds an .stml page together with its built form under .bin, and escape.txt lies
		// outside A1 so that a path leaving the project can be checked.
		File root = folder.newFolder("tool");
		write(new File(root, "A1/index.html"), "<h1>synced</h1>");
		write(new File(root, "A1/pages/main.stml"), "<template>main</template>");
		write(new File(root, "A1/.bin/main.js"), "render('main')");
		write(new File(root, "escape.txt"), "outside");
		tool = new DevTool(root);
	}

	@After
	public void stop() {
		// job stays null in the test that never connects.
		if (job != null) {
			job.stop();
		}
		tool.close();
	}

	@Test
	public void connectsSyncsPreviewsAndForwardsLogs() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// what the connect dialog's listener does with the typed address
		DebugPrefs.getInstance(app).saveTcpAddress("ws://127.0.0.1:" + tool.getPort());
		job = DebugJob.getInstance(app);
		job.setListener(recorder);
		job.configure(false, null, "key");
		job.connect();

		// The first message of kind 9 the tool receives is expected to name the OS, and the
		// listener's first status to be 1.
		assertEquals("Android", tool.await(9, 5000).getString("os"));
		assertEquals(Integer.valueOf(1), recorder.statuses.get(0));
		assertNotNull(tool.await(4, 5000));
		assertTrue(tool.getCookies().get(0).startsWith("cusloader="));
		// the tool's keep-alive ping is answered with a pong
		tool.ping();
		// Polls for up to 250 times 20 ms, about 5 seconds.
		for (int i = 0; i < 250 && tool.pongs() == 0; i++) {
			Thread.sleep(20);
		}
		assertEquals(1, tool.pongs());

		tool.sync("A1");
		JSONObject reply = tool.await(2, 5000);
		assertEquals("A1", reply.getString("appid"));
		// The reply's timestamp is 0 here, and after the sync a positive last time is expected to
		// be stored for A1.
		assertEquals(0, reply.getLong("timestamp"));
		awaitDone();
		assertEquals("<h1>synced</h1>", read(DebugUtils.getApploaderFilePath("/A1/index.html")));
		assertEquals("render('main')", read(DebugUtils.getApploaderFilePath("/A1/pages/main.js")));
		assertFalse(new File(DebugUtils.getApploaderFilePath("/A1/pages/main.stml")).exists());
		assertEquals(2, recorder.total);
		assertTrue(DebugPrefs.getInstance(app).getLastTime("A1") > 0);

		// A list entry that climbs out of A1 through ../.. is expected to still finish the A1 job
		// but write no file outside it.
		tool.send(new JSONObject().put("command", 3).put("appid", "A1")
				.put("list", new JSONArray().put("/A1/pages/../../escape.txt")).put("timestamp", 1));
		awaitDone();
		assertFalse(new File(DebugUtils.getApploaderFilePath("/escape.txt")).exists());

		tool.preview("A1", "/A1/pages/main.stml");
		String url = awaitUrl();
		// The preview URL is expected to serve the built script of the .stml page, not the page
		// itself.
		assertEquals("render('main')", new String(new java.net.URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8));

		DebugLogger.getInstance().warn("console: hello");
		JSONObject log = tool.await(8, 5000);
		assertEquals("warn", log.getString("level"));
		assertEquals("console: hello", log.getString("content"));

		// After ten seconds of main-looper time, up to five real seconds are allowed for exactly
		// one more message of kind 4.
		int beats = tool.received(4).size();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		long end = System.currentTimeMillis() + 5000;
		while (tool.received(4).size() == beats && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertEquals(beats + 1, tool.received(4).size());
	}

	/** The loader build starts the project a sync stored under its app id, which startInfo.txt under the running project names. */
	@Test
	public void loaderStartsTheSyncedProjectNamedInStartInfo() throws Exception {
		SuperWebview core = SuperWebview.getInstance();
		File project = new File(DebugUtils.getApploaderFilePath("A2/config.xml"));
		write(project, "<widget id=\"A2\"><name>a2</name></widget>");
		// what the debug button writes once a sync is done
		File startInfo = new File(AppFileSystem.getInstance().getAppPath(core.getLoadedConfig().appId) + "startInfo.txt");
		UZCoreUtil.writeString(startInfo.getPath(), "A2", false);
		File other = new File(DebugUtils.getApploaderFilePath("A3/config.xml"));
		File next = new File(AppFileSystem.getInstance().getAppPath("A2") + "startInfo.txt");
		// The property is cleared in finally, where the written files are also removed and the
		// config is parsed again, so later tests start from the normal config.
		System.setProperty("uzmap.loaderMode", "true");
		try {
			assertEquals("file://" + DebugUtils.getApploaderFilePath("A2/index.html"), parse(core).getStartUrl());
			// another project synced while A2 runs: the button writes under A2's app path
			write(other, "<widget id=\"A3\"><name>a3</name></widget>");
			UZCoreUtil.writeString(next.getPath(), "A3", false);
			assertEquals("file://" + DebugUtils.getApploaderFilePath("A3/index.html"), parse(core).getStartUrl());
		} finally {
			System.clearProperty("uzmap.loaderMode");
			startInfo.delete();
			project.delete();
			next.delete();
			other.delete();
			parse(core);
		}
	}

	private static WidgetInfo parse(SuperWebview core) throws InterruptedException {
		// Clears the loaded config first so the parse reads the files again; the callback may come
		// only after main-looper work runs, so the loop idles the looper for up to 1000 rounds of
		// 20 ms, and null is returned if it never came.
		core.resetConfig();
		WidgetInfo[] parsed = new WidgetInfo[1];
		CountDownLatch latch = new CountDownLatch(1);
		core.parseData((hasConfig, config, error) -> {
			parsed[0] = config;
			latch.countDown();
		});
		for (int i = 0; i < 1000 && latch.getCount() > 0; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return parsed[0];
	}

	private void awaitDone() throws InterruptedException {
		// Waits up to 10 seconds for a new done entry; if none comes, get(before) throws and fails
		// the test, and a new entry other than A1 fails the assertion.
		int before = recorder.done.size();
		long end = System.currentTimeMillis() + 10000;
		while (recorder.done.size() == before && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertEquals("A1", recorder.done.get(before));
	}

	private String awaitUrl() throws InterruptedException {
		// Returns null if no URL arrives within 5 seconds.
		long end = System.currentTimeMillis() + 5000;
		while (recorder.url == null && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return recorder.url;
	}

	private static void write(File file, String text) throws Exception {
		// Parent directories are made first, since the test files sit in nested paths.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private static String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * Fields are thread-safe lists and volatile values because the job may call the listener off
	 * the test thread.
	 */
	static class Recorder implements DebugListener {

		final List<Integer> statuses = new CopyOnWriteArrayList<Integer>();

		final List<String> done = new CopyOnWriteArrayList<String>();

		/**
		 * -1 until the first progress report, so a report of 0 files can be told apart from none.
		 */
		volatile int total = -1;

		volatile String url;

		@Override
		public void onStatus(int status) {
			statuses.add(status);
		}

		@Override
		public void onProgress(String tag, int totalFiles) {
			total = totalFiles;
		}

		@Override
		public void onFileProgress(String name, int progress, int total) {
		}

		@Override
		public void onAppDone(String tag) {
			done.add(tag);
		}

		@Override
		public void onUrlReceived(String url) {
			this.url = url;
		}
	}
}
