/*
 * Immutable description of a request: Builder takes method and URL, lets the timeouts be changed,
 * and build() copies its fields. The fields stay package-private for ResponsiveURLRequest to read.
 */
package io.repro.android.http.request;

/**
 * An HTTP request: its method, URL and timeouts.
 */
public final class Request {
    public enum HttpMethod {
        GET,
        POST
    }

    final HttpMethod method;
    final String url;
    final int connectionTimeout;
    final int readTimeout;

    private Request(Builder builder) {
        method = builder.method;
        url = builder.url;
        connectionTimeout = builder.connectionTimeout;
        readTimeout = builder.readTimeout;
    }

    public static final class Builder {
        private final HttpMethod method;
        private final String url;
        /**
         * Both timeouts default to 10000 ms, that is 10 seconds, unless a setter changes them.
         */
        private int connectionTimeout = 10000;
        private int readTimeout = 10000;

        public Builder(HttpMethod method, String url) {
            this.method = method;
            this.url = url;
        }

        /**
         * Returns the builder so calls can be chained; no range check is made on millis.
         */
        public Builder setConnectionTimeout(int millis) {
            connectionTimeout = millis;
            return this;
        }

        public Builder setReadTimeout(int millis) {
            readTimeout = millis;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
