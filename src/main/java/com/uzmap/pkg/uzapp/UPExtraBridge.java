/*
 * Forwards received broadcasts to the BridgeHandler singleton. It also registers a receiver that
 * waits for one download, named in a shared DownloadState, to finish. When that download succeeds,
 * the receiver opens the file with a matching viewer and then unregisters itself. The caller fills
 * in the DownloadState, and the receiver reads it again on each broadcast, with the enabled flag
 * gating all handling.
 */
package com.uzmap.pkg.uzapp;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;

public class UPExtraBridge extends BroadcastReceiver {

    public void onReceive(Context context, Intent intent) {
        BridgeHandler.getInstance().onReceive(context, intent);
    }

    public static void registerDownloadReceiver(Context context, DownloadState state) {
        BroadcastReceiver rec = new DownloadReceiver(state);
        // Only the completion action leads to any work; the other two actions are received but
        // ignored.
        IntentFilter ift = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        ift.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        ift.addAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
        context.registerReceiver(rec, ift);
    }

    /**
     * A mutable holder shared with the receiver: the caller sets downloadId and downloadManager
     * before the download finishes, and enabled set to false makes the receiver ignore every
     * broadcast.
     */
    public static class DownloadState {

        public boolean enabled;

        public long downloadId;

        public DownloadManager downloadManager;

    }

    public static class DownloadReceiver extends BroadcastReceiver {

        private final DownloadState state;

        public DownloadReceiver(DownloadState state) {
            this.state = state;
        }

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!state.enabled) {
                return;
            }
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)
                    && intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == state.downloadId) {
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(state.downloadId);

                Cursor c = state.downloadManager.query(query);
                String contentUri = null;
                String mediaType = null;
                // If no row matches the id or the download did not succeed, both values stay null
                // and nothing opens.
                if (c.moveToFirst() && c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS))
                        == DownloadManager.STATUS_SUCCESSFUL) {
                    // The local URI is kept as a string and later turned into a File through its
                    // path, so DataProvider can build the URI for the viewer.
                    contentUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    mediaType = c.getString(c.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE));
                }
                c.close();

                if (contentUri == null || mediaType == null) {
                    return;
                }

                // open the finished download with a matching viewer
                Intent i = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK is required because the activity is started from the application
                // context rather than from an activity.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                File file = new File(Uri.parse(contentUri).getPath());
                DataProvider.setIntentData(context, i, mediaType, file, false);

                try {
                    Context appContext = context.getApplicationContext();
                    appContext.startActivity(i);
                    // Unregistering happens only after a successful start; if startActivity
                    // throws, the receiver stays registered and can handle a later broadcast.
                    context.unregisterReceiver(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

}
