package com.evdavex.update;

import java.util.Map;

/**
 * What an app may change in the smart-update exchange: the check's url, values and headers, the
 * report's url, values and headers, and the AES key and iv of the request body. A null part keeps
 * the default.
 */
public interface ReportConfig {

    RequestConfig getRequestConfig();

    ReportParams getReportParams();

    AesConfig getAesConfig();

    class RequestConfig {
        public String url;
        public Map<String, String> params;
        public Map<String, String> headers;
    }

    class ReportParams {
        public String url;
        public Map<String, String> values;
        public Map<String, String> headers;
    }

    class AesConfig {
        public String key;
        public String iv;
    }
}
