/*
 * Holds the parsed update-check result and owns the queue of increment packages that the update
 * task later drains; getUpdateState folds the status, hasUpdate and closed fields into one code.
 */
package com.evdavex.update.task;

import com.evdavex.update.model.IncrementPackage;
import com.evdavex.update.model.IncrementQueue;
import com.evdavex.update.model.LauncherInfo;

import java.util.List;

public class UpdateInfo {

    public int status;
    public boolean pushEnabled;
    public boolean hasUpdate;
    public boolean closed;
    public String version;
    public String closeTip;
    public String updateTip;
    public String source;
    public String time;
    public int updateCount;
    public LauncherInfo launcher;
    /**
     * Shared instance with status 0, so its update state is -1.
     */
    public static UpdateInfo EMPTY = new UpdateInfo();

    private boolean success;
    private IncrementQueue queue;

    public UpdateInfo() {
        this(0);
    }

    public UpdateInfo(int status) {
        super();
        this.status = status;
        queue = new IncrementQueue();
        this.success = false;
        this.updateCount = 0;
    }

    /**
     * Only status 1 counts as ok; getUpdateState relies on this check first.
     */
    public boolean isStatusOk() {
        return status == 1;
    }

    public boolean isNoUpdate() {
        return getUpdateState() == 0;
    }

    /**
     * Returns -1 unless status is 1; otherwise 0 for no update, 1 for update, 2 for update while
     * closed, 3 for closed without update.
     */
    public int getUpdateState() {
        if (!isStatusOk()) {
            return -1;
        }
        if (!hasUpdate && !closed) {
            return 0;
        } else if (hasUpdate && !closed) {
            return 1;
        } else if (hasUpdate && closed) {
            return 2;
        } else if (!hasUpdate && closed) {
            return 3;
        }

        return 0;
    }

    public boolean isSuccess() {
        return this.success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Appends to whatever the queue already holds; a null list is ignored.
     */
    public synchronized void setIncrements(List<IncrementPackage> increments) {
        if (increments == null) {
            return;
        }
        if (this.queue == null) {
            this.queue = new IncrementQueue();
        }
        queue.addAllPackages(increments);
    }

    public synchronized IncrementQueue getQueue() {
        return this.queue;
    }

    public boolean hasPending() {
        return queue != null && queue.hasPackages();
    }
}
