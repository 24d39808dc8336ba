package com.ironsource.adqualitysdk.sdk.webview;

import android.app.Activity;
import android.webkit.WebView;

/**
 * A tracked view's session: its ID and the callback its events go to.
 */
public abstract class SessionBase {
    /**
     * Both fields are null until set, so notifyCallback must allow for a session without them.
     */
    protected Callback<WebView, Activity> callback;
    protected String id;

    public final void setCallback(Callback<WebView, Activity> callback) {
        this.callback = callback;
    }

    public final void setId(String id) {
        this.id = id;
    }

    /** Tells the callback that the session's view has loaded. */
    abstract void notifyCallback();
}
