/*
 * Callbacks that DebugJob uses to report connection status, download progress and page URLs.
 */
package com.uzmap.pkg.debug;

public interface DebugListener {
    void onStatus(int status);
    void onProgress(String tag, int totalFiles);
    void onFileProgress(String name, int progress, int total);
    void onAppDone(String tag);
    void onUrlReceived(String url);
}
