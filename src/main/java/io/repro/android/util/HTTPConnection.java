/*
 * Sends HTTP POSTs synchronously and reports each outcome through a Callback. post opens the
 * connection through open, where HTTPS gets the SDK's socket factory, then sets timeouts, the
 * method and headers, writes the body and reads the status. postJSONObject adds a JSON content
 * type and serializes the object, and basicAuthorizationHeaders builds a header map to pass in.
 * Response bodies are read fully into memory by readAll before the callback sees them, and the
 * connection is disconnected in finally.
 */
package io.repro.android.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/**
 * Plain HTTP POSTs to the SDK's server, on the caller's thread.
 */
public final class HTTPConnection {
    /**
     * Used for both the connect and read timeouts, so each step may take up to 10 seconds.
     */
    private static final int TIMEOUT_MILLIS = 10000;

    public interface Callback {
        /** A 2xx response, with its body. */
        void onSuccess(InputStream data);

        /**
         * A failure: the status and body of a response that isn't 2xx (a body of null when it has
         * none), or the error that stopped the request. A 401 is given as a plain IOException.
         */
        void onError(int statusCode, InputStream data, Throwable error);
    }

    public static Map<String, String> basicAuthorizationHeaders(String user, String password) {
        Map<String, String> headers = new HashMap<>();
        // A null or empty user gives an empty map, so no Authorization header is sent; a null
        // password counts as empty. For example, user "a" with a null password gives credentials
        // "a:", sent as "Basic YTo=".
        if (user != null && !user.isEmpty()) {
            String credentials = user + ":" + (password == null ? "" : password);
            headers.put("Authorization", "Basic "
                    + Base64.encodeToString(credentials.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        }
        return headers;
    }

    public static void postJSONObject(String url, Map<String, String> headers, JSONObject json, Callback callback) {
        // Copies the caller's map so it isn't changed; any Content-Type already in it is replaced.
        Map<String, String> all = new HashMap<>(headers);
        all.put("Content-Type", "application/json");
        post(url, all, json.toString().getBytes(StandardCharsets.UTF_8), callback);
    }

    public static void post(String url, Map<String, String> headers, byte[] body, Callback callback) {
        HttpURLConnection connection = null;
        try {
            connection = open(url);
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // Closing the stream completes the body before getResponseCode is read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int status = connection.getResponseCode();
            // 401 is checked before the 2xx range and reported without reading its body.
            if (status == HttpURLConnection.HTTP_UNAUTHORIZED) {
                callback.onError(status, null, new IOException("Unauthorized"));
            } else if (status >= 200 && status < 300) {
                callback.onSuccess(new ByteArrayInputStream(readAll(connection.getInputStream())));
            } else {
                // getErrorStream can be null; readAll then gives no bytes, and an empty body is
                // passed as null.
                byte[] error = readAll(connection.getErrorStream());
                callback.onError(status, error.length == 0 ? null : new ByteArrayInputStream(error), null);
            }
        } catch (IOException e) {
            // Any IOException, from connecting, writing or reading a body, is reported with status
            // 0 and no body.
            callback.onError(0, null, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** A connection to url; an HTTPS one uses the SDK's SSLSocketFactory, which leaves out SSL 2 and 3. */
    public static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Plain HTTP connections keep their default; if create returns null, HTTPS keeps its
        // default too.
        SSLSocketFactory factory = connection instanceof HttpsURLConnection ? SSLSocketFactory.create() : null;
        if (factory != null) {
            ((HttpsURLConnection) connection).setSSLSocketFactory(factory);
        }
        return connection;
    }

    /** All of in's bytes (none for null), closing it. */
    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) {
            // try-with-resources closes in even when a read fails.
            try (InputStream stream = in) {
                byte[] buffer = new byte[4096];
                // read returns -1 at the end of the stream; each pass copies only the n bytes
                // read.
                for (int n; (n = stream.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, n);
                }
            }
        }
        return bytes.toByteArray();
    }
}
