package com.evdavex.update.task;

/**
 * The user's answer to "update now?": confirm passes it on to onResult.
 */
public abstract class AuthNotice {

    public abstract void onResult(boolean confirmed);

    public final void confirm(boolean confirmed) {
        onResult(confirmed);
    }
}
