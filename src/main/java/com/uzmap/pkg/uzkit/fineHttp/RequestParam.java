package com.uzmap.pkg.uzkit.fineHttp;

import com.evdavex.crypto.EncryptingWrapper;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What a request is to do: URL, method (Volley's codes, and 5 for a download to a file), values,
 * headers, and for a download where to save it. HttpParams.toRequest builds the request.
 */
public class RequestParam {

    public static final int METHOD_DOWNLOAD = 5;

    private String url;
    private int method;
    private boolean escape = true;
    private Object tag;
    private int resultDataType;
    private String defaultSavePath;
    private boolean willReportProgress;
    private final Map<String, String> values = new LinkedHashMap<String, String>();
    private final Map<String, String> heads = new LinkedHashMap<String, String>();
    private EncryptingWrapper aesBody;
    private String body;

    /** A request that sends the app id as the value "appId". */
    public static RequestParam builder(String appId) {
        RequestParam param = new RequestParam();
        param.setRqValue("appId", appId);
        return param;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public int getMethod() {
        return method;
    }

    /** Whether values are percent-encoded in the body or query (true by default). */
    public void setEscape(boolean escape) {
        this.escape = escape;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public void setResultDataType(int type) {
        this.resultDataType = type;
    }

    public void setDefaultSavePath(String dir) {
        this.defaultSavePath = dir;
    }

    public String getDefaultSavePath() {
        return defaultSavePath;
    }

    public void setWillReportProgress(boolean report) {
        this.willReportProgress = report;
    }

    public boolean willReportProgress() {
        return willReportProgress;
    }

    public void setRqValue(String key, String value) {
        values.put(key, value);
    }

    public void setRqValue(Map<String, ?> values) {
        for (Map.Entry<String, ?> e : values.entrySet()) {
            this.values.put(e.getKey(), String.valueOf(e.getValue()));
        }
    }

    public void setRqHeads(Map<String, ?> heads) {
        for (Map.Entry<String, ?> e : heads.entrySet()) {
            this.heads.put(e.getKey(), String.valueOf(e.getValue()));
        }
    }

    public Map<String, String> getHeads() {
        return heads;
    }

    /** From now on the body is the values as JSON, AES-encrypted with key and iv (EncryptingWrapper). */
    public void transToAESBody(String key, String iv) {
        aesBody = new EncryptingWrapper(new JSONObject(values));
        aesBody.setKeyAndIv(key, iv);
    }

    public boolean isAESBody() {
        return aesBody != null;
    }

    /** A body sent as it is, in place of the values. */
    public void setBody(String body) {
        this.body = body;
    }

    /** The values as "k=v&k2=v2", the encrypted JSON after transToAESBody, or the body set. */
    public String getBody() {
        if (aesBody != null) {
            return aesBody.toString();
        }
        if (body != null) {
            return body;
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : values.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
        }
        return sb.toString();
    }

    private String encode(String s) {
        if (s == null) {
            return "";
        }
        try {
            return escape ? URLEncoder.encode(s, "UTF-8") : s;
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
