package com.ironsource.adqualitysdk.sdk.webview;

import android.app.Activity;
import android.webkit.WebView;

/**
 * The callbacks of tracked views.
 */
public final class ViewCallbacks {
    /**
     * Takes a WebView's events.
     */
    public interface Listener extends Callback<WebView, Activity> {
    }
}
