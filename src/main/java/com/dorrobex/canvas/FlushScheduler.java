/*
 * Drives auto flush for one CanvasView. A FlushTask calls "flush" on a script wrapper of the view,
 * then reposts itself on the view's animation timeline after each interval until stop removes it.
 * The interval is 1000 / 60, which integer division makes 16 milliseconds.
 */
package com.dorrobex.canvas;

import android.view.View;

import com.dorrobex.referer.AppContext;
import com.dorrobex.script.ScriptObjectWrapper;

class FlushScheduler {
    private final AppContext context;
    private final CanvasView canvasView;

    private ScriptObjectWrapper bridge;


    //刷新周期
    private long interval = 1000 / 60;


    private FlushTask flushTask;

    private class FlushTask implements Runnable {
        private final long interval;

        private FlushTask(long interval) {
            this.interval = interval;
        }

        @Override
        public void run() {
            // With no wrapper the task neither flushes nor reposts, which ends the loop.
            if (null != bridge) {
                bridge.invokeRaw("flush", (Object) null);
                postFlush(this, interval);
            }
        }
    }


    FlushScheduler(AppContext context, CanvasView canvasView) {
        this.context = context;
        this.canvasView = canvasView;
        this.bridge = this.context.getScriptBridge().wrap(canvasView);
    }


    //开始
    void start() {
        // Stopping first means a repeated start never leaves two tasks reposting themselves.
        stop();
        flushTask = new FlushTask(interval);
        postFlush(flushTask, interval);
    }


    //停止
    void stop() {
        if (flushTask != null) {
            cancelFlush(flushTask);
        }
    }

    private void postFlush(Runnable flushTask, long interval) {
        View view = canvasView;
        if (view != null) {
            view.postOnAnimationDelayed(flushTask, interval);
        }
    }


    private void cancelFlush(Runnable flushTask) {
        View view = canvasView;
        if (view != null) {
            view.removeCallbacks(flushTask);
        }
    }

}
