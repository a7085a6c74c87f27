package com.evdavex.auth;

/**
 * Hears the app's authorization check: when it starts and how it ended.
 */
public interface AuthPendingSource {

    void onStart();

    void onResult(boolean ok, String extra, String msg);
}
