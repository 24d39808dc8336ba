/*
 * Sits between a WebView and its previous client. For page start, finish and error it tells the
 * session first, then the wrapped client. URL-override decisions go straight to the wrapped
 * client.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView's client that hands its page events to a session (when it has one) and on to the
 * client it wraps.
 */
public class WrappedWebViewClient extends WebViewClient {
    private final WebViewSession session;
    private final WebViewClient wrapped;

    public WrappedWebViewClient(WebViewSession session, WebViewClient wrapped) {
        this.session = session;
        // A default WebViewClient stands in for a missing one, so the forwarding calls never need
        // a null check.
        this.wrapped = wrapped != null ? wrapped : new WebViewClient();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (session != null) {
            session.onPageStarted(view, url);
        }
        wrapped.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (session != null) {
            session.onPageFinished(view, url);
        }
        wrapped.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (session != null) {
            // Only the request's URL and the error's description reach the session. This callback
            // also fires for subresources such as images and frames, not just the main page.
            session.onPageError(view, String.valueOf(request.getUrl()), error.getDescription());
        }
        wrapped.onReceivedError(view, request, error);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The decision is left entirely to the wrapped client; the session is not told of these
        // loads.
        return wrapped.shouldOverrideUrlLoading(view, request);
    }
}
