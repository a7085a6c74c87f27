package com.evdavex.update.task;

/**
 * Receives the update information a push brings.
 */
public interface PushMessage {

    void onUpdateInfo(UpdateInfo updateInfo);
}
