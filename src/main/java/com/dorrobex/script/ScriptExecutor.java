package com.dorrobex.script;

import android.os.Handler;
import android.os.Looper;

/**
 * The thread page scripts run on: the main thread.
 */
public class ScriptExecutor {

    private final Handler handler = new Handler(Looper.getMainLooper());

    /** Queues the task; returns whether it was queued. */
    public Object submit(Runnable task) {
        return handler.post(task);
    }

    public boolean isExecutorThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
