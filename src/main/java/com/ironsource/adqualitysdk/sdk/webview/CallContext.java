package com.ironsource.adqualitysdk.sdk.webview;

import android.content.Context;

import org.json.JSONObject;

/**
 * What a call from the page runs with: who calls, the app's context, the request and the page's
 * text result, and the handler that the page registered for events.
 */
public class CallContext {
    private final Context context;
    private final Info info;
    private final JSONObject request;
    private final TextResult textResult;
    /**
     * Not final, because the page can register its handler after the context is built. Until it
     * does, sendEvent gives null.
     */
    private JsonCallback jsonCallback;

    /**
     * All four values are stored as given, and none is checked for null.
     */
    public CallContext(Context context, Info info, JSONObject request, TextResult textResult) {
        this.context = context;
        this.info = info;
        this.request = request;
        this.textResult = textResult;
    }

    public final Info getInfo() {
        return info;
    }

    public final Context getContext() {
        return context;
    }

    public final JSONObject getRequest() {
        return request;
    }

    public final TextResult getTextResult() {
        return textResult;
    }

    public final void setJsonCallback(JsonCallback jsonCallback) {
        this.jsonCallback = jsonCallback;
    }

    /**
     * Sends an event to the handler that the page registered; returns its answer, or null when
     * none is registered.
     */
    public final JSONObject sendEvent(String name, JSONObject data) {
        // The field is read once into a local, so a concurrent setJsonCallback can't swap the
        // handler between the null check and the call.
        JsonCallback callback = jsonCallback;
        return callback != null ? callback.call(name, data) : null;
    }

    /**
     * Who makes the call: the app, the ad unit and the session.
     */
    public static final class Info {
        private final String appId;
        private final String appName;
        private final String adUnitId;
        private final String sessionId;

        /**
         * The four IDs are stored as given, with no check, and they can't change afterwards.
         */
        public Info(String appId, String appName, String adUnitId, String sessionId) {
            this.appId = appId;
            this.appName = appName;
            this.adUnitId = adUnitId;
            this.sessionId = sessionId;
        }

        public String getAppId() {
            return appId;
        }

        public String getAppName() {
            return appName;
        }

        public String getAdUnitId() {
            return adUnitId;
        }

        public String getSessionId() {
            return sessionId;
        }
    }
}
