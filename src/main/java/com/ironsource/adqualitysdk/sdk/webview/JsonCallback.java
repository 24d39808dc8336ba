package com.ironsource.adqualitysdk.sdk.webview;

import org.json.JSONObject;

/**
 * Answers an event by name with its data.
 */
public interface JsonCallback {
    /**
     * The answer goes back unchanged as the result of CallContext.sendEvent.
     */
    JSONObject call(String name, JSONObject data);
}
