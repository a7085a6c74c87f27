/*
 * Runs one debug session with a server over a socket. start() begins periodic analytics flushing
 * and opens the socket at the stored TCP address, and socket callbacks then drive availability,
 * heartbeats and status reports to the listener. Incoming messages become DebugCommand objects
 * that trigger sync requests, file downloads, page URL delivery or storage of the HTTP address.
 * Every outgoing message goes through sendMessage, and timed work runs on a main-thread handler.
 */
package com.uzmap.pkg.debug;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.uzmap.pkg.uzcore.external.JsonBuilder;

import java.net.URI;
import java.util.Hashtable;

public class DebugJob {

    private Context context;
    private boolean available;
    private String appId;
    private String host;
    private boolean paused;
    private EventTracker tracker;
    private DebugSocketClient socket;
    private DebugListener listener;

    private String trackerKey;
    private boolean debugEnabled;
    private String appFilter;

    private DebugPrefs config;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private static DebugJob instance;

    /**
     * Registers itself with DebugLogger so that every logged line is also sent as a command-8
     * message while connected.
     */
    private DebugJob(Context context) {
        this.context = context;
        this.config = DebugPrefs.getInstance(this.context);
        this.tracker = new EventTracker();
        DebugLogger.getInstance().setListener(this);
    }

    /**
     * Lazily created singleton: only the context from the first call is kept, and later arguments
     * are ignored.
     */
    public static DebugJob getInstance(Context context) {
        if (instance == null) {
            instance = new DebugJob(context);
        }
        return instance;
    }

    /**
     * Does nothing once the socket is open. Otherwise it flushes tracked events, schedules the
     * next flush and opens a new connection.
     */
    public void start() {
        if (isAvailable()) {
            return;
        }
        pingApiTracker(true);
        connect();
    }

    /**
     * Nothing happens without a stored TCP address. The URI's host is kept so that command 7 can
     * build the HTTP address from it.
     */
    public void connect() {
        String addr = config.getTcpAddress();
        if (DebugUtils.isEmpty(addr)) {
            return;
        }
        URI uri = URI.create(addr);
        host = uri.getHost();
        socket = new DebugSocketClient(uri);
        socket.setListener(socketCallback);
        socket.connect();
    }

    public void stop() {
        disconnect();
    }

    public boolean isAvailable() {
        return available;
    }

    public void setListener(DebugListener l) {
        listener = l;
    }

    /**
     * A zero or negative delay posts the task to run as soon as the main thread is free.
     */
    public void postDelayed(Runnable r, long delay) {
        if (delay <= 0) {
            handler.post(r);
        } else {
            handler.postDelayed(r, delay);
        }
    }

    public void cancel(Runnable r) {
        handler.removeCallbacks(r);
    }

    /**
     * When enable is set, only commands naming appid pass isAllowedAppId. The key is attached to
     * tracked events as their second dimension.
     */
    public void configure(boolean enable, String appid, String key) {
        appFilter = appid;
        debugEnabled = enable;
        trackerKey = key;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    /**
     * An empty id is refused. With debugging disabled any other id passes; with it enabled, only
     * an id equal to appFilter passes.
     */
    private boolean isAllowedAppId(String appid) {
        if (DebugUtils.isEmpty(appid)) {
            return false;
        }
        if (isDebugEnabled()) {
            /*
             * 指定应用ID才能通过
             */
            if (appFilter == null || !appFilter.equals(appid)) {
                return false;
            }
        }
        return true;
    }

    private void disconnect() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
        pingHeartbeat(false);
    }

    /**
     * Every status change clears the paused flag, so an error or close during a download lets
     * commands through again. Status 1 also sends the device info.
     */
    private void notifyStatus(int status) {
        if (listener != null) {
            listener.onStatus(status);
        }
        resume();
        if (1 == status) {
            sendDeviceInfo();
        }
    }

    /**
     * Starting the heartbeat sends command 4 at once and again every 10 seconds after that.
     * Becoming unavailable cancels the pending beat.
     */
    private synchronized void setAvailable(boolean available) {
        this.available = available;
        if (this.available) {
            pingHeartbeat(true);
        } else {
            pingHeartbeat(false);
        }
        DebugUtils.logDebug("DebugJob :: setAvailable: " + this.available);
    }

    private void pause() {
        paused = true;
    }

    private void resume() {
        paused = false;
    }

    private boolean isPaused() {
        return paused;
    }

    /**
     * Commands that arrive during a download are dropped. Codes 2, 4 and 5 pass the range check
     * but have no case here, so they are ignored.
     */
    private void handleCommand(String content) {
        if (isPaused()) {
            return;
        }
        DebugCommand command = new DebugCommand(content);
        if (command.isUnknownCommand()) {
            return;
        }
        switch (command.command) {
            case 1: {
                String appId = command.getAppId();
                if (!isAllowedAppId(appId)) {
                    return;
                }
                requestSync(appId, command.isUpdateAll());
                break;
            }
            case 3: {
                if (listener == null) {
                    return;
                }
                // Pausing before the downloader starts keeps new commands out until
                // syncCallback.onFinished resumes handling.
                pause();
                ResourceDownloader downloader = new ResourceDownloader(this);
                downloader.setBaseUrl(config.getHttpAddress());
                downloader.setUrls(command.getFileList());
                downloader.setFinishDelay(command.getTimestamp());
                downloader.setListener(syncCallback);
                downloader.start();
                break;
            }
            case 6: {
                // 浏览文件
                String appId = command.getAppId();
                if (!isAllowedAppId(appId)) {
                    return;
                }
                String path = command.getPath();
                if (DebugUtils.isEmpty(path)) {
                    return;
                }
                // Only the first, .bin-mapped path is used to build the URL that the listener
                // receives, and the listener gets it on the main thread.
                String[] jsFakeRealPath = DebugUtils.resolveJsPaths(path);
                final String fakePath = jsFakeRealPath[0];
                final String url = config.getHttpAddress() + fakePath;
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onUrlReceived(url);
                        }
                    }
                }, 0);
                break;
            }
            case 7: {
                String port = command.getPort();
                String httpUrl = "http://" + host + ":" + port;
                config.saveHttpAddress(httpUrl);
                break;
            }
        }
    }

    /**
     * Relays download progress to the listener under the app id of the latest sync request, and
     * resumes command handling when the download finishes.
     */
    private ResourceDownloader.DownloadListener syncCallback = new ResourceDownloader.DownloadListener() {

        @Override
        public void onTotal(int total) {
            if (listener != null) {
                listener.onProgress(appId, total);
            }
        }

        @Override
        public void onProgress(String name, int index, int total) {
            if (listener != null) {
                listener.onFileProgress(name, index, total);
            }
        }

        @Override
        public void onFinished() {
            if (listener != null) {
                listener.onAppDone(appId);
            }
            resume();
        }
    };

    /**
     * Remembers appId for progress reports and saveTimestamp, then asks for files changed since
     * the stored time, where 0 asks for everything. For example, a saved time of 1500 is sent as 0
     * if updateAll is set or the app's local folder is empty.
     */
    private void requestSync(String appId, boolean updateAll) {
        this.appId = appId;
        JsonBuilder jb = new JsonBuilder();
        jb.put("command", 2);
        jb.put("appid", this.appId);
        long lastTime = config.getLastTime(this.appId);
        if (updateAll || !DebugUtils.hasApploaderFiles(appId)) {
            lastTime = 0;
        }
        jb.put("timestamp", lastTime);
        sendMessage(jb.toString());
    }

    /**
     * Maps Android log priorities to the level names used in command 8. Other priorities have no
     * entry.
     */
    static final Hashtable<Integer, String> LEVEL_NAMES = new Hashtable<Integer, String>();

    static {
        LEVEL_NAMES.put(Log.INFO, "normal");
        LEVEL_NAMES.put(Log.WARN, "warn");
        LEVEL_NAMES.put(Log.ERROR, "error");
        LEVEL_NAMES.put(Log.DEBUG, "debug");
    }

    public void sendLog(int level, String tag, String log) {
        if (!isAvailable()) {
            return;
        }
        JsonBuilder jb = new JsonBuilder();
        jb.put("command", 8);
        jb.put("level", LEVEL_NAMES.get(level));
        jb.put("tag", tag);
        jb.put("content", log);
        sendMessage(jb.toString());
    }

    public void sendDeviceInfo() {
        if (!isAvailable()) {
            return;
        }
        JsonBuilder jb = new JsonBuilder();
        jb.put("command", 9);
        jb.put("os", "Android");
        jb.put("osVersion", Build.VERSION.RELEASE);
        jb.put("product", Build.MANUFACTURER);
        jb.put("model", Build.MODEL);
        jb.put("fingerprint", Build.FINGERPRINT);
        sendMessage(jb.toString());
    }

    /**
     * 跟踪事件触发
     */
    public final void trackEvent(final String category, final String action, final String label) {
        if (tracker == null) {
            return;
        }
        tracker.addEvent(action, label, trackerKey, category, debugEnabled);
    }

    /**
     * With ping set, this flushes tracked events and re-arms itself every two minutes through
     * pingApiTask; without it, the next flush is cancelled. It runs whether or not the socket is
     * connected.
     */
    private void pingApiTracker(boolean ping) {
        if (tracker == null) {
            return;
        }
        if (!ping) {
            cancel(pingApiTask);
            return;
        }
        tracker.flush();
        postDelayed(pingApiTask, 2 * 60 * 1000);
        DebugUtils.logDebug(" DebugJob pongApiTracker .....");
    }

    private void pingHeartbeat(boolean ping) {
        if (!ping) {
            cancel(pingHeartbeatTask);
            return;
        }
        JsonBuilder jb = new JsonBuilder();
        jb.put("command", 4);
        sendMessage(jb.toString());
        postDelayed(pingHeartbeatTask, 10 * 1000);
        DebugUtils.logDebug(" DebugJob pongPong .....");
    }

    private Runnable pingHeartbeatTask = new Runnable() {
        @Override
        public void run() {
            pingHeartbeat(true);
        }
    };

    private Runnable pingApiTask = new Runnable() {
        @Override
        public void run() {
            pingApiTracker(true);
        }
    };

    /**
     * Any send failure, including having no socket, is caught and reported as status 2, which also
     * clears the paused flag.
     */
    private void sendMessage(String message) {
        try {
            socket.send(message);
        } catch (Exception e) {
            e.printStackTrace();
            notifyStatus(2);
        }
    }

    /**
     * onOpen makes the job available and reports status 1. onError reports 2 and onClose reports
     * 0, and both stop the heartbeat. Each message goes to handleCommand.
     */
    private DebugSocketClient.Listener socketCallback = new DebugSocketClient.Listener() {

        @Override
        public void onOpen() {
            setAvailable(true);
            notifyStatus(1);
        }

        @Override
        public void onError(Exception e) {
            setAvailable(false);
            notifyStatus(2);
            DebugUtils.logThrowable(e);
        }

        @Override
        public void onMessage(String content) {
            handleCommand(content);
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            setAvailable(false);
            notifyStatus(0);
        }
    };

    /**
     * Stores the time under the app id of the latest sync request. Zero or negative values are
     * ignored, so they never overwrite a stored time.
     */
    void saveTimestamp(long timestamp) {
        if (timestamp > 0) {
            config.saveLastTime(appId, timestamp);
        }
    }
}
