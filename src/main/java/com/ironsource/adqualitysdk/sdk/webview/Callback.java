package com.ironsource.adqualitysdk.sdk.webview;

import org.json.JSONObject;

/**
 * Takes a tracked view's events: each with its data, the view (V) and its activity (A).
 */
public interface Callback<V, A> {
    /**
     * The view and activity arrive as Object rather than V and A, so implementations cast them.
     * The WithArg forms carry one more value.
     */
    void onStart(JSONObject data, Object view, Object activity);

    void onStop(JSONObject data, Object view, Object activity);

    void onStopWithArg(JSONObject data, Object view, Object arg, Object activity);

    void onError(JSONObject data, Object view, Object activity);

    void onErrorWithArg(JSONObject data, Object view, Object arg, Object activity);

    void onLoad(JSONObject data, Object view, Object activity);

    void onFinish(JSONObject data, Object view, Object activity);

    void onFinishWithArg(JSONObject data, Object view, Object arg, Object activity);
}
