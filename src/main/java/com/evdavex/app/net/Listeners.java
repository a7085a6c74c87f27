package com.evdavex.app.net;

import com.android.volley.Cache;

/**
 * The parsed result of a request, a value or an error, and the listeners it is delivered to:
 * Volley's Response.
 */
public class Listeners<T> {

    public interface ResponseListener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(HttpResponseException error);
    }

    public final T result;
    public final Cache.Entry cacheEntry;
    public final HttpResponseException error;

    private Listeners(T result, Cache.Entry cacheEntry, HttpResponseException error) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = error;
    }

    public static <T> Listeners<T> success(T result, Cache.Entry cacheEntry) {
        return new Listeners<T>(result, cacheEntry, null);
    }

    public static <T> Listeners<T> error(HttpResponseException error) {
        return new Listeners<T>(null, null, error);
    }

    public boolean isSuccess() {
        return error == null;
    }
}
