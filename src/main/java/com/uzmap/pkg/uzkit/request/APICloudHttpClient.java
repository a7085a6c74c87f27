package com.uzmap.pkg.uzkit.request;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs requests on a thread pool and calls their callbacks on that thread. A request that has not
 * finished within its timeout is ended by its own timeout check ({@link Request#run()}).
 */
public class APICloudHttpClient {

    private static APICloudHttpClient instance;

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();

    public static synchronized APICloudHttpClient instance() {
        if (instance == null) {
            instance = new APICloudHttpClient();
        }
        return instance;
    }

    public void request(final Request request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ScheduledFuture<?> timeout = request.getTimeoutMs() > 0
                        ? timer.schedule(request, request.getTimeoutMs(), TimeUnit.MILLISECONDS) : null;
                HttpResult result = request.perform();
                if (timeout != null) {
                    timeout.cancel(false);
                }
                request.finish("done");
                request.deliver(result);
            }
        });
    }

    public void download(HttpDownload download) {
        request(download);
    }

    /** Runs the request on the calling thread and returns its result. */
    public HttpResult doRequest(Request request) {
        HttpResult result = request.perform();
        request.finish("done");
        return result;
    }
}
