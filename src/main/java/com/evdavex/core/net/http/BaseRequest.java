/*
 * Runs one HTTP exchange synchronously with HttpURLConnection and turns its outcome, failures
 * included, into an HttpResult instead of throwing. Callers configure it through the setters, call
 * perform on a worker thread, then pass the result to the registered callbacks with deliver.
 * Subclasses hook in through getBody, prepare and readBody, while copy streams a body and reports
 * progress. The volatile fields are shared between the thread inside perform and a thread calling
 * cancel, which lets cancel choose between disconnecting and letting the read loop stop by itself.
 */
package com.evdavex.core.net.http;

import com.evdavex.body.AbstractBody;
import com.uzmap.pkg.uzkit.request.HttpResult;
import com.uzmap.pkg.uzkit.request.RequestCallback;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * One HTTP exchange over HttpURLConnection. The method codes are Volley's Request.Method: 0 GET,
 * 1 POST, 2 PUT, 3 DELETE, 4 HEAD, 5 OPTIONS, 6 TRACE, 7 PATCH. {@link #perform()} runs it on the
 * calling thread; the result goes to the callbacks through {@link #deliver}.
 */
public class BaseRequest {

    /**
     * Indexed by the method code; a code outside 0–7 makes METHODS[method] throw, which perform
     * catches and returns as an error result.
     */
    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS", "TRACE", "PATCH"};

    private final int method;
    private final String url;
    private final Map<String, String> headers = new HashMap<String, String>();
    /**
     * Copy-on-write so callbacks may be added from another thread while deliver or onProgress
     * iterates, without a ConcurrentModificationException.
     */
    private final List<RequestCallback> callbacks = new CopyOnWriteArrayList<RequestCallback>();
    /**
     * perform uses this value as both the connect timeout and the read timeout, and
     * makeTimeoutError quotes it.
     */
    private int timeoutMs = 30000;
    private String charset = "UTF-8";
    private String certFile;
    private String certPassword;
    private boolean needReport;
    private boolean shouldCache;
    private boolean needEncode = true;
    private int safeMode;
    private Object tag;
    /**
     * Published as soon as the connection is opened and cleared in perform's finally, so a cancel
     * from another thread sees only a live connection or null.
     */
    private volatile HttpURLConnection connection;
    private volatile boolean connected;
    /**
     * Set once the response code has been read; from then on cancel no longer disconnects.
     */
    private volatile boolean ioHappened;
    private volatile boolean canceled;
    private volatile String finishedBy;

    public BaseRequest(int method, String url) {
        this.method = method;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    public void addHeader(Map<String, String> headers) {
        if (headers != null) {
            this.headers.putAll(headers);
        }
    }

    /** The whole time the request may take, in milliseconds. */
    public void setTimeout(int timeout) {
        this.timeoutMs = timeout;
    }

    public int getTimeoutMs() {
        return timeoutMs;
    }

    /** A PKCS#12 client certificate for https. */
    public void setCertificate(String file, String password) {
        this.certFile = file;
        this.certPassword = password;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public void setNeedReport(boolean needReport) {
        this.needReport = needReport;
    }

    /** Replaces every callback by this one. */
    @Deprecated
    public void setCallback(RequestCallback callback) {
        // With a null callback, the list is left empty.
        callbacks.clear();
        addCallback(callback);
    }

    public void addCallback(RequestCallback callback) {
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    public BaseRequest setShouldCache(boolean shouldCache) {
        this.shouldCache = shouldCache;
        return this;
    }

    public void setSafeMode(int model) {
        this.safeMode = model;
    }

    public BaseRequest setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public Object getTag() {
        return tag;
    }

    /** Whether the URL is percent-encoded before it is opened. */
    public BaseRequest setNeedEncode(boolean needEncode) {
        this.needEncode = needEncode;
        return this;
    }

    public boolean hasConnectioned() {
        return connected;
    }

    public boolean ioHappened() {
        return ioHappened;
    }

    public boolean isFinished() {
        return finishedBy != null;
    }

    public void finish(String by) {
        finishedBy = by;
    }

    /**
     * Stops the request: one not yet connected does not connect; a connection still waiting for its
     * response is closed; a body being read stops at its next chunk (closing it from here would wait
     * for the reading thread).
     */
    public void cancel() {
        canceled = true;
        // Read once into a local because perform may set the field to null at the same moment.
        HttpURLConnection c = connection;
        if (c != null && !ioHappened) {
            c.disconnect();
        }
    }

    public HttpResult makeTimeoutError() {
        // Status 0 marks a result that has no server response.
        HttpResult result = new HttpResult(0);
        result.setErrorType(HttpResult.ERROR_TIME_OUT);
        result.setDes("timeout after " + timeoutMs + "ms: " + url);
        return result;
    }

    /** The body to send, or null for none. */
    protected AbstractBody getBody() {
        return null;
    }

    /** Sets up the connection before it is opened; HttpDownload asks for the rest of a partial file. */
    protected void prepare(HttpURLConnection connection) {
    }

    /** Reads the response body into the result; HttpDownload writes it to a file instead. */
    protected void readBody(HttpResult result, InputStream in, long length) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The whole body is buffered in memory; length only drives progress.
        copy(in, out, length);
        result.data = out.toString(charset);
    }

    /** Copies in to out, reporting progress (0 to 100) of the given length when it is known. */
    protected final void copy(InputStream in, OutputStream out, long length) throws IOException {
        byte[] buffer = new byte[8192];
        long done = 0;
        int n;
        while ((n = in.read(buffer)) != -1) {
            // Checked after each read returns, so a cancel during a blocking read takes effect
            // once that read ends, and the chunk just read is discarded.
            if (canceled) {
                throw new IOException("canceled");
            }
            out.write(buffer, 0, n);
            done += n;
            // Progress is reported only when asked for and the length is known: for 20000 bytes
            // read as 8192, 8192 and 3616, it reports 40.96, 81.92 and 100.0.
            if (needReport && length > 0) {
                onProgress(length, done * 100.0 / length);
            }
        }
    }

    /** Called on the network thread while the body is read. */
    protected void onProgress(long total, double progress) {
        for (RequestCallback callback : callbacks) {
            callback.onProgress(total, progress);
        }
    }

    /** Runs the exchange on this thread. Failures come back as a result with an error type. */
    public HttpResult perform() {
        HttpURLConnection c = null;
        try {
            String target = needEncode ? com.evdavex.util.StringUtils.resolveUrl(url) : url;
            c = (HttpURLConnection) new URL(target).openConnection();
            // Published before any setup, so cancel can already disconnect while the request is
            // prepared.
            connection = c;
            c.setRequestMethod(METHODS[method]);
            c.setConnectTimeout(timeoutMs);
            c.setReadTimeout(timeoutMs);
            c.setUseCaches(shouldCache);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                c.setRequestProperty(header.getKey(), header.getValue());
            }
            // The client certificate only applies to an https connection, and a new SSL context is
            // built on each perform.
            if (certFile != null && c instanceof HttpsURLConnection) {
                ((HttpsURLConnection) c).setSSLSocketFactory(clientCertContext().getSocketFactory());
            }
            // Runs after the headers are set, so a subclass can add or override them, and before
            // anything connects.
            prepare(c);
            // This is the last cancel check before network I/O; after it, cancel works through
            // disconnect or through copy.
            if (canceled) {
                throw new IOException("canceled"); // before it connected
            }
            AbstractBody body = getBody();
            if (body != null) {
                c.setDoOutput(true);
                long length = body.getContentLength();
                // A zero or positive length streams the body with a fixed Content-Length; a
                // negative length leaves HttpURLConnection to buffer the whole body before
                // sending.
                if (length >= 0) {
                    c.setFixedLengthStreamingMode(length);
                }
                // Set before getOutputStream, because that call is what opens the connection.
                connected = true;
                try (OutputStream out = c.getOutputStream()) {
                    body.writeTo(out);
                } finally {
                    // The body is closed even when writing it fails.
                    body.close();
                }
            } else {
                c.connect();
                connected = true;
            }
            // Blocks until the response headers arrive; this is the wait that cancel cuts short by
            // disconnecting.
            int code = c.getResponseCode();
            ioHappened = true;
            HttpResult result = new HttpResult(code);
            result.contentType = c.getContentType();
            result.headers = new HashMap<String, String>();
            for (Map.Entry<String, List<String>> header : c.getHeaderFields().entrySet()) {
                // The null key holds the status line and is skipped; a header with several values
                // keeps only its first.
                if (header.getKey() != null && !header.getValue().isEmpty()) {
                    result.headers.put(header.getKey(), header.getValue().get(0));
                }
            }
            result.setDes(c.getResponseMessage());
            // From 400 upward the body comes from the error stream, which may be null.
            InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
            if (code >= 400) {
                result.setErrorType(HttpResult.ERROR_SERVER);
                if (in != null) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    // An error body is read with length -1, so no progress is reported, and it
                    // bypasses readBody, so a subclass does not treat it as the payload.
                    copy(in, out, -1);
                    result.data = out.toString(charset);
                }
            } else if (in != null) {
                // getContentLengthLong gives -1 when the server sends no length, and then no
                // progress is reported.
                readBody(result, in, c.getContentLengthLong());
            }
            if (in != null) {
                in.close();
            }
            return result;
        } catch (SocketTimeoutException e) {
            return makeTimeoutError();
        } catch (Exception e) {
            HttpResult result = new HttpResult(0);
            // canceled is tested first because a cancel surfaces as whatever exception the
            // disconnect or copy raised; next, a refused connection or an unknown host means no
            // connection, and anything else, certificate loading included, is a network error.
            result.setErrorType(canceled ? HttpResult.ERROR_CANCELED
                    : e instanceof ConnectException || e instanceof UnknownHostException
                    ? HttpResult.ERROR_NO_CONNECTION : HttpResult.ERROR_NETWORK);
            result.setDes(e.toString());
            return result;
        } finally {
            if (c != null) {
                c.disconnect();
            }
            // Cleared so that a later cancel does not touch a finished connection.
            connection = null;
        }
    }

    private SSLContext clientCertContext() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        // Without a password, null is passed both to load the key store and to unlock its keys.
        char[] password = certPassword != null ? certPassword.toCharArray() : null;
        try (InputStream in = new FileInputStream(certFile.replaceFirst("^file://", ""))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        // Null trust managers leave server verification to the platform default; only the client
        // keys are replaced.
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    /** Hands the result to every callback. */
    public void deliver(HttpResult result) {
        // Callbacks run on the caller's thread, in the order they were added.
        for (RequestCallback callback : callbacks) {
            callback.onFinish(result);
        }
    }

    public void deliverError(HttpResult error) {
        deliver(error);
    }

    @Override
    public String toString() {
        return METHODS[method] + " " + url + (tag != null ? " [" + tag + "]" : "");
    }
}
