package com.evdavex.app.net;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * A request run by {@link RequestQueue}: Volley's Request, parsed into {@link Listeners} and
 * failing with {@link HttpResponseException}.
 */
public abstract class Request2<T> extends Request<T> {

    public Request2(int method, String url, final Listeners.ErrorListener listener) {
        super(method, url, listener == null ? null : new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onErrorResponse(HttpResponseException.of(error));
            }
        });
    }

    protected abstract Listeners<T> parseNetworkResponse(NetworkResponse response);

    @Override
    protected final Response<T> parseNetworkResponse(com.android.volley.NetworkResponse response) {
        Listeners<T> parsed = parseNetworkResponse(new NetworkResponse(response));
        return parsed.isSuccess() ? Response.success(parsed.result, parsed.cacheEntry)
                : Response.<T>error(parsed.error);
    }

    public void deliverError(HttpResponseException error) {
        super.deliverError(error);
    }

    @Override
    public final void deliverError(VolleyError error) {
        deliverError(HttpResponseException.of(error));
    }
}
