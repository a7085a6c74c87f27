package com.evdavex.update.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app-management server behind UpdateManager, UpdateTask, AuthVerifier and
 * SessionTracker; the real one is not available. An HTTPS server on 127.0.0.1 (the app builds
 * "https://" + host:port of its server url; the caller gives the TLS context). It answers from what
 * its caller put in it:
 * - POST /AM_Service_API/CheckUpdate: update=true when the app's appVersion is lower than the
 *   version set, with the tip and an apk url; and the packages above the app's incNo (as below);
 * - POST /AM_Service_API/CheckSmartUpdate: the packages whose incNo is above the app's incNo,
 *   each with its url /package/&lt;incNo&gt;.zip, served as given;
 * - POST /report, /v1/statistics: recorded;
 * - POST /auth: a licence check that always refuses (authType 1, authStatus 0, no page).
 * Each request's values (form or JSON body) are recorded under its path.
 */
public class MamServer implements Closeable {

    private final HttpsServer server;
    private final Map<String, List<JSONObject>> received = new ConcurrentHashMap<String, List<JSONObject>>();
    private final Map<Integer, byte[]> packages = new TreeMap<Integer, byte[]>();
    private final Map<Integer, Boolean> silent = new TreeMap<Integer, Boolean>();
    private volatile String version;
    private volatile String updateTip;
    private volatile byte[] apk;

    public MamServer(SSLContext tls) throws IOException {
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } catch (Exception e) {
                    e.printStackTrace();
                    respond(exchange, 500, new byte[0]);
                }
            }
        });
        server.start();
    }

    /** https://127.0.0.1:port, the app's server url. */
    public String getUrl() {
        return "https://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The newest app version, its description and its apk. */
    public void setVersion(String version, String updateTip, byte[] apk) {
        this.version = version;
        this.updateTip = updateTip;
        this.apk = apk;
    }

    public synchronized void addPackage(int incNo, byte[] zip, boolean isSilent) {
        packages.put(incNo, zip);
        silent.put(incNo, isSilent);
    }

    /** The values of each request to the path, oldest first. */
    public List<JSONObject> getRequests(String path) {
        List<JSONObject> list = received.get(path);
        return list != null ? list : new CopyOnWriteArrayList<JSONObject>();
    }

    private void serve(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/package/")) {
            byte[] zip;
            synchronized (this) {
                zip = packages.get(Integer.parseInt(path.substring(9, path.length() - 4)));
            }
            respond(exchange, zip != null ? 200 : 404, zip != null ? zip : new byte[0]);
            return;
        }
        if (path.equals("/app.apk")) {
            respond(exchange, apk != null ? 200 : 404, apk != null ? apk : new byte[0]);
            return;
        }
        JSONObject values = parseValues(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        List<JSONObject> list = received.get(path);
        if (list == null) {
            list = new CopyOnWriteArrayList<JSONObject>();
            received.put(path, list);
        }
        list.add(values);
        JSONObject reply = new JSONObject().put("status", 1);
        JSONObject result = new JSONObject();
        if (path.equals("/AM_Service_API/CheckUpdate")) {
            boolean update = version != null && compare(version, values.optString("appVersion", "0")) > 0;
            result.put("update", update).put("closed", false).put("version", version)
                    .put("updateTip", updateTip).put("source", getUrl() + "/app.apk")
                    .put("time", "2026-01-01").put("widgets", widgets(values.optInt("incNo")));
        } else if (path.equals("/AM_Service_API/CheckSmartUpdate")) {
            result.put("widgets", widgets(values.optInt("incNo")));
        } else if (path.equals("/auth")) {
            result.put("authType", 1).put("authStatus", 0);
        } else if (!path.equals("/report") && !path.equals("/v1/statistics")) {
            respond(exchange, 404, new byte[0]);
            return;
        }
        reply.put("result", result);
        respond(exchange, 200, reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private synchronized JSONArray widgets(int above) throws Exception {
        JSONArray list = new JSONArray();
        for (Integer incNo : packages.keySet()) {
            if (incNo > above) {
                list.put(new JSONObject().put("incNo", incNo).put("silent", silent.get(incNo) ? 1 : 0)
                        .put("url", getUrl() + "/package/" + incNo + ".zip"));
            }
        }
        return list;
    }

    /** Dotted versions compared part by part as numbers. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    /** A JSON body (the AES body when no cipher is at hand) or form values. */
    private static JSONObject parseValues(String body) throws Exception {
        if (body.startsWith("{")) {
            return new JSONObject(body);
        }
        JSONObject values = new JSONObject();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return values;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void respond(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length > 0 ? body.length : -1);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
