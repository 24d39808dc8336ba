/*
 * Builds a JSON body from the message ID, the configured domain and merchant, the given prod and
 * cref and the cookie, and posts it to the HTML message forwarder URL with a token header. The
 * body is built on the caller's thread. The post runs later on a background thread. The outcome is
 * only logged.
 */
package io.repro.android.message.data;

import io.repro.android.Config;
import io.repro.android.Log;
import io.repro.android.message.model.InAppMessage;
import io.repro.android.util.HTTPConnection;

import java.io.InputStream;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the forwarder API which Silver Egg recommendation was clicked in a message.
 */
public final class ForwarderApi {
    /**
     * One worker thread, so posts run one at a time in the order they were enqueued.
     */
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();

    public static void enqueueForwarderApiTask(final InAppMessage message, final String prod, final String cref,
                                               final String cookie) {
        final JSONObject body;
        try {
            // A null cookie is sent as JSON null, so the key is still present.
            body = new JSONObject()
                    .put("message_id", message.getId())
                    .put("domain", SilverEggIntegration.getDomain())
                    .put("merchant_id", SilverEggIntegration.getMerchantId())
                    .put("prod", prod)
                    .put("cref", cref)
                    .put("cookie", cookie == null ? JSONObject.NULL : cookie);
        } catch (JSONException e) {
            // If the body can't be built, nothing is enqueued and nothing is sent.
            Log.e("ForwarderApi: failed to build the request", e);
            return;
        }
        // The URL and the token are read when the task runs on the worker, not when it is
        // enqueued.
        sExecutor.execute(() -> HTTPConnection.postJSONObject(Config.env.getHtmlMessageForwarderApiUrl(),
                Collections.singletonMap("X-Repro-Token", Config.getToken()), body, new HTTPConnection.Callback() {
                    @Override
                    public void onSuccess(InputStream data) {
                        Log.v("ForwarderApi: sent the click of message " + message.getId());
                    }

                    @Override
                    public void onError(int statusCode, InputStream data, Throwable error) {
                        // Failures are only logged and are not retried.
                        Log.w("ForwarderApi: failed (" + statusCode + ")", error);
                    }
                }));
    }
}
