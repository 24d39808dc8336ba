/*
 * Runs each request on a worker from a cached daemon pool and waits on its Future for at most the
 * given time. The worker opens the connection through HTTPConnection, applies the method, timeouts
 * and redirect choice, and reads status and whole body into a Response. Every failure reaches the
 * caller as an IOException.
 */
package io.repro.android.http.request;

import io.repro.android.http.response.Response;
import io.repro.android.util.HTTPConnection;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Performs a request on a thread of its own and gives up on it after a time limit, so the caller
 * is never held longer than that.
 */
public final class ResponsiveURLRequest {
    /**
     * A cached pool starts a new thread when none is idle, so a request still running past its
     * limit does not delay the next.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "io.repro.android.ResponsiveURLRequest");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * The response, or an IOException when the request fails or takes longer than timeoutMillis.
     */
    public Response performRequestWithTimeout(final Request request, int timeoutMillis, final boolean followRedirects)
            throws IOException {
        Future<Response> future = mExecutor.submit(() -> perform(request, followRedirects));
        try {
            return future.get(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            // Interrupts the worker; the caller gets its IOException without waiting for the
            // worker to stop.
            future.cancel(true);
            throw new IOException("request timed out: " + request.url, e);
        } catch (ExecutionException e) {
            throw e.getCause() instanceof IOException ? (IOException) e.getCause() : new IOException(e.getCause());
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching cleared, so the caller can still see it.
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
    }

    private static Response perform(Request request, boolean followRedirects) throws IOException {
        HttpURLConnection connection = HTTPConnection.open(request.url);
        try {
            connection.setRequestMethod(request.method.name());
            connection.setConnectTimeout(request.connectionTimeout);
            connection.setReadTimeout(request.readTimeout);
            connection.setInstanceFollowRedirects(followRedirects);
            int status = connection.getResponseCode();
            // Statuses up to 399 read the normal stream; from 400, e.g. 404, the error stream is
            // read instead.
            InputStream body = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            return new Response(status, HTTPConnection.readAll(body));
        } finally {
            connection.disconnect();
        }
    }
}
