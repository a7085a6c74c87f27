/*
 * Queues analytics events and posts them in batches from a background thread. addEvent and
 * drainBatches share the pending list under the object lock. flush starts no new sender while the
 * sending flag is set. Each sender drains the queue into batches of 20, posts each batch as
 * newline-separated form lines, and puts failed batches back on the queue for a later flush.
 */
package com.uzmap.pkg.debug;

import com.evdavex.util.StringUtils;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzkit.request.APICloudHttpClient;
import com.uzmap.pkg.uzkit.request.HttpParams;
import com.uzmap.pkg.uzkit.request.HttpPost;

import java.util.ArrayList;
import java.util.List;

public final class EventTracker {

    static final String versionParam = StringUtils.decode("");
    static final String endpoint = StringUtils.decode("");
    static final String baseParams = StringUtils.decode("");

    int eventCount;
    private boolean sending;
    private List<Entry> pendingEvents = new ArrayList<Entry>(), failedEvents = new ArrayList<Entry>();

    /**
     * The diy flag picks the first dimension, telling diy apploader builds apart from built-in
     * ones. The event waits in pendingEvents until a flush sends it.
     */
    public final synchronized void addEvent(final String action, final String label, final String dimension2, String category, final boolean diy) {
        Entry entry = new Entry();
        entry.category = category;
        entry.action = action;
        entry.label = label;
        entry.dimension2 = dimension2;
        if (!diy) {// 内置模式
            entry.dimension1 = "android-apploader";
        } else {// diy模式
            entry.dimension1 = "android-diy-apploader";
        }
        eventCount++;
        this.pendingEvents.add(entry);
    }

    private boolean isNetworkEnabled() {
        return UZCoreUtil.networkEnable();
    }

    // Synchronized with addEvent, so an event added by the caller's thread while the tracker
    // thread copies and clears the list is neither lost nor breaks the copy.
    private synchronized List<List<Entry>> drainBatches() {
        List<Entry> chain = new ArrayList<Entry>();
        for (Entry item: pendingEvents) {
            chain.add(item);
        }
        pendingEvents.clear();
        return partition(chain, 20);
    }

    /**
     * Returns sub-list views of items: for example, 45 items with size 20 give ranges 0-20, 20-40
     * and 40-45. Twenty or fewer items stay as one list, and a null list or a non-positive size
     * gives no partitions.
     */
    private static <T> List<List<T>> partition(List<T> items, int size) {
        List<List<T>> partitions = new ArrayList<List<T>>();
        if (items == null || size <= 0) {
            return partitions;
        }
        final int count = items.size();
        if (count <= size) {
            partitions.add(items);
            return partitions;
        }
        int number = count / size;
        final int remainder = count % size;
        for (int i = 0; i < number; ++i) {
            partitions.add(items.subList(i * size, i * size + size));
        }
        if (remainder > 0) {
            partitions.add(items.subList(count - remainder, count));
        }
        return partitions;
    }

    /**
     * Returns without doing anything when nothing is queued, the network is off, or a send is
     * already running.
     */
    public void flush() {
        if (pendingEvents.size() == 0 || !isNetworkEnabled() ||
                sending) {
            return;
        }

        sending = true;

        new Thread("##Thread-Tracker##") {

            @Override
            public void run() {
                String clientId = UZCoreUtil.getDeviceId();
                // Draining happens inside the thread, so events added after this point wait for
                // the next flush.
                List<List<Entry>> chains = drainBatches();
                for (List<Entry> chain: chains) {
                    String payload = buildPayload(chain, clientId);
                    HttpParams httpParams = new HttpParams();
                    httpParams.setBody(payload);
                    HttpPost httpPost = new HttpPost(endpoint, httpParams);
                    httpPost.addHeader("Content-Type", "application/x-www-form-urlencoded");
                    // A batch that fails is kept whole and retried on a later flush.
                    if (!APICloudHttpClient.instance().doRequest(httpPost).success()) {
                        failedEvents.addAll(chain);
                    }
                }
                // Re-queueing under the lock keeps it from clashing with addEvent.
                synchronized (EventTracker.this) {
                    pendingEvents.addAll(failedEvents);
                }
                failedEvents.clear();
                sending = false;
            }
        }.start();
    }

    /**
     * Each event becomes one line: the shared base parameters, the device id as cid, then the
     * event's own fields.
     */
    private String buildPayload(List<Entry> chain, String clientId) {
        String payload = "";
        for (Entry entry: chain) {
            payload += "" + baseParams + "&cid=" + clientId
                    + entry.flush() + "\n";
        }
        return payload;
    }

    class Entry {

        public String category;
        public String action;
        public String label;
        public String dimension1;
        public String dimension2;

        /**
         * Builds the form fields for one event, with the values concatenated as given.
         */
        public String flush() {
            return "&ec=" + category
                    + "&ea=" + action
                    + "&el=" + label
                    + "&cd1=" + dimension1
                    + "&cd2=" + dimension2;
        }
    }
}
