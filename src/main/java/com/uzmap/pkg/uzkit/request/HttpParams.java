package com.uzmap.pkg.uzkit.request;

import com.evdavex.body.AbstractBody;
import com.evdavex.body.StreamBody;
import com.uzmap.pkg.uzkit.fineHttp.RequestParam;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A text body with its headers; {@link #toRequest} turns a {@link RequestParam} into the request
 * that carries it out.
 */
public class HttpParams implements Params {

    private byte[] body;
    private boolean encrypted;
    private final Map<String, String> headers = new HashMap<String, String>();

    public void setBody(String body) {
        this.body = body != null ? body.getBytes(StandardCharsets.UTF_8) : null;
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    /** True when the body went out AES-encrypted. */
    @Override
    public boolean contentSafe() {
        return encrypted;
    }

    @Override
    public AbstractBody getHttpEntity() {
        return body != null ? new StreamBody(new ByteArrayInputStream(body), body.length) : null;
    }

    @Override
    public Map<String, String> getAdditionalHeaders() {
        return headers;
    }

    /**
     * Method 5 gives an {@link HttpDownload}; POST, PUT and PATCH send the values as the body
     * (form-encoded, or AES-encrypted); other methods put them in the query string.
     */
    public static Request toRequest(RequestParam param, APICloudHttpClient client) {
        Request request;
        int method = param.getMethod();
        if (method == RequestParam.METHOD_DOWNLOAD) {
            HttpDownload download = new HttpDownload(param.getUrl());
            download.setDefaultSavePath(param.getDefaultSavePath());
            request = download;
        } else if (method == 1 || method == 2 || method == 7) {
            HttpParams params = new HttpParams();
            params.setBody(param.getBody());
            params.encrypted = param.isAESBody();
            params.addHeader("Content-Type", param.isAESBody() ? "text/plain; charset=utf-8"
                    : "application/x-www-form-urlencoded; charset=utf-8");
            request = new HttpPost(method, param.getUrl(), params);
        } else {
            String query = param.getBody();
            String url = param.getUrl();
            if (query.length() > 0) {
                url += (url.indexOf('?') >= 0 ? "&" : "?") + query;
            }
            request = new Request(method, url);
        }
        request.addHeader(param.getHeads());
        request.setNeedReport(param.willReportProgress());
        request.setTag(param.getTag());
        return request;
    }
}
