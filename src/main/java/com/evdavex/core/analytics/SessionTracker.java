/*
 * Counts the process's usage in one shared instance: foreground time, time per page, named events
 * and the last location. Activity and page hooks add to these totals with
 * SystemClock.elapsedRealtime, so clock changes do not affect them. startTracking sends a snapshot
 * with the device details, and only if the tracker was first created with a DeviceAndAppInfo. All
 * methods are synchronized on the tracker.
 */
package com.evdavex.core.analytics;

import android.content.Context;
import android.os.SystemClock;

import com.evdavex.core.DeviceAndAppInfo;
import com.uzmap.pkg.uzkit.fineHttp.RequestParam;
import com.uzmap.pkg.uzkit.request.APICloudHttpClient;
import com.uzmap.pkg.uzkit.request.HttpParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's usage in this process: how long it has been in the foreground, how long each page
 * was shown, the events it counted and the last location it was given. startTracking sends them
 * with the device details to the statistics endpoint; tracking runs until stopTracking.
 */
public final class SessionTracker {

    /**
     * Whichever getInstance runs first creates it; later calls never replace it.
     */
    private static SessionTracker instance;

    private final DeviceAndAppInfo info;
    /**
     * -1 means not in the foreground; otherwise it holds the time of the last resume.
     */
    private long resumedAt = -1;
    private long foregroundMillis;
    private final Map<String, Long> pageStarts = new LinkedHashMap<String, Long>();
    private final Map<String, Long> pageMillis = new LinkedHashMap<String, Long>();
    private final List<String> events = new ArrayList<String>();
    private double latitude;
    private double longitude;
    private boolean tracking;
    private boolean finished;

    private SessionTracker(DeviceAndAppInfo info) {
        this.info = info;
    }

    /** The first call's details are kept; later calls return the same tracker. */
    public static synchronized SessionTracker getInstance(Context context, DeviceAndAppInfo info) {
        // The context is unused. If the no-argument getInstance ran first, info stays null here
        // too, and startTracking then sends nothing.
        if (instance == null) {
            instance = new SessionTracker(info);
        }
        return instance;
    }

    public static synchronized SessionTracker getInstance() {
        if (instance == null) {
            instance = new SessionTracker(null);
        }
        return instance;
    }

    public synchronized void onResume() {
        resumedAt = SystemClock.elapsedRealtime();
        finished = false;
    }

    public synchronized void onPause() {
        // Guards against a second pause counting twice. For example, a resume at 1000 and a pause
        // at 4000 add 3000 ms.
        if (resumedAt >= 0) {
            foregroundMillis += SystemClock.elapsedRealtime() - resumedAt;
            resumedAt = -1;
        }
    }

    public synchronized void onFinish() {
        onPause();
        finished = true;
    }

    public synchronized void onPageStart(String name) {
        pageStarts.put(name, SystemClock.elapsedRealtime());
    }

    public synchronized void onPagePause(String name) {
        // Removing the start means a repeated pause adds nothing. Time from several visits adds
        // up: 2000 ms, then 500 ms, gives 2500.
        Long start = pageStarts.remove(name);
        if (start != null) {
            Long before = pageMillis.get(name);
            pageMillis.put(name, (before != null ? before : 0L) + SystemClock.elapsedRealtime() - start);
        }
    }

    public synchronized void onPageFinish(String name) {
        onPagePause(name);
    }

    public synchronized void addEvent(String name) {
        events.add(name);
    }

    public synchronized void addLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Sends the usage so far with the device details (DeviceAndAppInfo.toJsonObject) to the
     * statistics endpoint, base url + "/v1/statistics".
     */
    public synchronized void startTracking() {
        tracking = true;
        // Without device details only the flag changes and nothing is sent.
        if (info == null) {
            return;
        }
        JSONObject usage = new JSONObject();
        try {
            // Includes the current foreground stretch if the app is resumed right now.
            usage.put("foreground", getForegroundMillis());
            usage.put("pages", new JSONObject(pageMillis));
            usage.put("events", new JSONArray(events));
            usage.put("latitude", latitude);
            usage.put("longitude", longitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParam param = RequestParam.builder(info.getAppId());
        // Built from the base url and the API version, for example base + "/v1/statistics".
        param.setUrl(info.getBaseUrl() + "/" + DeviceAndAppInfo.getApiVersion() + "/statistics");
        param.setMethod(1);
        param.setRqValue("device", info.toJsonObject().toString());
        param.setRqValue("usage", usage.toString());
        APICloudHttpClient client = APICloudHttpClient.instance();
        client.request(HttpParams.toRequest(param, client));
    }

    public synchronized void stopTracking() {
        tracking = false;
    }

    public synchronized boolean isTracking() {
        return tracking;
    }

    /** Time in the foreground so far, in ms. */
    public synchronized long getForegroundMillis() {
        // Adds the running stretch. For example, 3000 ms stored, resumed at 10000 and read at
        // 10500, gives 3500.
        return foregroundMillis + (resumedAt >= 0 ? SystemClock.elapsedRealtime() - resumedAt : 0);
    }

    public synchronized boolean isFinished() {
        return finished;
    }
}
