/*
 * Carries one HTTP status code and the response body bytes, set once by the constructor and read
 * back through getters.
 */
package io.repro.android.http.response;

/**
 * An HTTP response: its status and body.
 */
public final class Response {
    private final int status;
    private final byte[] responseBody;

    public Response(int status, byte[] responseBody) {
        this.status = status;
        this.responseBody = responseBody;
    }

    public int getStatus() {
        return status;
    }

    public byte[] getResponseBody() {
        return responseBody;
    }
}
