package com.ironsource.adqualitysdk.sdk.webview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * A WebView's chrome client that hands its events on to the client it wraps.
 */
public class WrappedWebChromeClient extends WebChromeClient {
    private final WebViewSession session;
    private final WebChromeClient wrapped;

    public WrappedWebChromeClient(WebViewSession session, WebChromeClient wrapped) {
        this.session = session;
        // A null client becomes a plain WebChromeClient, so the calls below need no null check.
        this.wrapped = wrapped != null ? wrapped : new WebChromeClient();
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Progress goes only to the wrapped client; the session isn't told.
        wrapped.onProgressChanged(view, newProgress);
    }
}
