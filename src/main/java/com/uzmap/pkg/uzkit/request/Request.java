/*
 * Wraps BaseRequest and forwards each setter unchanged, and three setters return this so calls can
 * chain. As a Runnable, run serves as a timeout check that aborts a request which has connected
 * but has neither finished nor seen any I/O.
 */
package com.uzmap.pkg.uzkit.request;

import android.util.Log;

import com.evdavex.core.net.http.BaseRequest;

import java.util.Map;

public class Request extends BaseRequest implements Runnable {

    public Request(int method, String url) {
        super(method, url);
    }

    @Override
    public void addHeader(String key, String value) {
        super.addHeader(key, value);
    }

    @Override
    public void addHeader(Map<String, String> headers) {
        super.addHeader(headers);
    }

    @Override
    public void setTimeout(int timeout) {
        super.setTimeout(timeout);
    }

    @Override
    public void setCertificate(String file, String password) {
        super.setCertificate(file, password);
    }

    @Override
    public void setCharset(String charset) {
        super.setCharset(charset);
    }

    @Override
    public void setNeedReport(boolean needReport) {
        super.setNeedReport(needReport);
    }

    @Deprecated
    @Override
    public void setCallback(RequestCallback callback) {
        super.setCallback(callback);
    }

    @Override
    public void addCallback(RequestCallback callback) {
        super.addCallback(callback);
    }

    /**
     * Returns this so configuration calls can be chained.
     */
    @Override
    public Request setShouldCache(boolean shouldCache) {
        super.setShouldCache(shouldCache);
        return this;
    }

    @Override
    public void setSafeMode(int model) {
        super.setSafeMode(model);
    }

    @Override
    public Request setTag(Object tag) {
        super.setTag(tag);
        return this;
    }

    @Override
    public Request setNeedEncode(boolean needEncode) {
        super.setNeedEncode(needEncode);
        return this;
    }

    @Override
    public void run() {
        // Fires only when the connection is open, nothing is finished and no I/O has happened, so
        // a request that is already done or still receiving data is left alone.
        if (hasConnectioned() && !isFinished() && !ioHappened()) {
            Log.w("acw", "request accurate timeout: " + getTag() + " in " + getTimeoutMs() + "ms");
            // The timeout error is delivered before cancel and finish so callers receive the
            // timeout as the result.
            deliverError(makeTimeoutError());
            cancel();
            finish("abort");
            // Swaps in timeoutCallback, which only logs, once the abort is done.
            setCallback(timeoutCallback);
        }
    }

    /**
     * Shared by all instances.
     */
    static RequestCallback timeoutCallback = new RequestCallback() {
        @Override
        public void onFinish(HttpResult result) {
            Log.e("ldx", "Request Accurate timeout onFinish: " + result);
        }
    };
}
