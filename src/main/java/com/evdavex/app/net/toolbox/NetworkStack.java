package com.evdavex.app.net.toolbox;

import com.android.volley.toolbox.HurlStack;
import com.evdavex.app.net.http.HttpConnector;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Performs requests over HttpURLConnection: Volley's HurlStack, with the URL rewritten by a
 * {@link UrlRewriteHandler} and the connection opened by an {@link HttpConnector}.
 */
public class NetworkStack extends HurlStack {

    public interface UrlRewriteHandler extends HurlStack.UrlRewriter {
    }

    private final HttpConnector connector;

    public NetworkStack(UrlRewriteHandler rewriter, HttpConnector connector) {
        super(rewriter);
        this.connector = connector;
    }

    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {
        HttpURLConnection connection = connector.open(url);
        connection.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());
        return connection;
    }
}
