/*
 * Optional hooks for extraction size, percent progress and final result.
 */
package com.evdavex.widget;

public abstract class ExtractCallback {

    public void onTotal(long total) {
    }

    public void onProgress(double percent) {
    }

    public void onFinish(boolean ok, String info) {
    }

}
