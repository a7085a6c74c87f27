package com.uzmap.pkg.uzkit.request;

import com.evdavex.body.AbstractBody;

/**
 * A request that sends the body and headers of its {@link Params} (POST unless a subclass says
 * otherwise).
 */
public class HttpPost extends Request {

    private final Params params;

    public HttpPost(String aURL, Params aParams) {
        this(1, aURL, aParams);
    }

    protected HttpPost(int method, String aURL, Params aParams) {
        super(method, aURL);
        this.params = aParams;
        if (aParams != null) {
            addHeader(aParams.getAdditionalHeaders());
        }
    }

    @Override
    protected AbstractBody getBody() {
        return params != null ? params.getHttpEntity() : null;
    }
}
