/*
 * Holds the settings from init and a weak hold on one WebView. bindView swaps the view's client
 * for a WrappedWebViewClient, which calls back into onPageStarted, onPageFinished and onPageError.
 * Each of these builds an event holding the session's id, tag and URL and passes it to the
 * callback from SessionBase. init should run before bindView, since bindView reads sendOnAttach
 * and forceLoad.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.util.Log;
import android.webkit.WebView;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A tracked WebView's session: it wraps the view's client and hands the pages it starts, finishes
 * and fails, for URLs that contain one of its patterns (any when none are given), to its callback.
 */
public final class WebViewSession extends SessionBase {
    private String tagName;
    private List<String> urlPatterns;
    private boolean logEvents;
    private boolean sendOnAttach;
    private boolean forceLoad;
    /**
     * Weak, so the session doesn't keep the WebView alive. It starts empty, so notifyCallback does
     * nothing before bindView.
     */
    private WeakReference<WebView> view = new WeakReference<>(null);

    public void init(String tagName, List<String> urlPatterns, boolean logEvents, boolean sendOnAttach, boolean forceLoad) {
        this.tagName = tagName;
        this.urlPatterns = urlPatterns;
        this.logEvents = logEvents;
        this.sendOnAttach = sendOnAttach;
        this.forceLoad = forceLoad;
    }

    public void bindView(WebView webView) {
        view = new WeakReference<>(webView);
        // The view's current client, as WebViewHelper gives it, is wrapped, so the page's own
        // handling still runs after the session has seen each event.
        webView.setWebViewClient(new WrappedWebViewClient(this, WebViewHelper.getWebViewClient(webView)));
        if (sendOnAttach) {
            notifyCallback();
        }
        // Reloading makes the page start again, so its start and finish pass through the new
        // client.
        if (forceLoad) {
            webView.reload();
        }
    }

    @Override
    void notifyCallback() {
        WebView webView = view.get();
        if (callback != null && webView != null) {
            // Reports the page as loaded, with the view's current URL; unlike the page events,
            // this skips the URL pattern check.
            callback.onLoad(event(webView.getUrl()), webView, ViewUtils.getActivity(webView));
        }
    }

    void onPageStarted(WebView webView, String url) {
        if (callback != null && tracks(url)) {
            callback.onStart(event(url), webView, ViewUtils.getActivity(webView));
        }
    }

    void onPageFinished(WebView webView, String url) {
        if (callback != null && tracks(url)) {
            callback.onFinish(event(url), webView, ViewUtils.getActivity(webView));
        }
    }

    void onPageError(WebView webView, String url, Object error) {
        if (callback != null && tracks(url)) {
            callback.onErrorWithArg(event(url), webView, error, ViewUtils.getActivity(webView));
        }
    }

    private boolean tracks(String url) {
        if (urlPatterns == null || urlPatterns.isEmpty()) {
            return true;
        }
        for (String pattern : urlPatterns) {
            if (url != null && url.contains(pattern)) {
                return true;
            }
        }
        return false;
    }

    private JSONObject event(String url) {
        JSONObject event = new JSONObject();
        try {
            // put returns the object, so the three keys chain. A null tag or URL makes put drop
            // that key rather than store null.
            event.put("id", id).put("tag", tagName).put("url", url);
        } catch (JSONException ignored) {
        }
        if (logEvents) {
            // String.valueOf keeps Log.d from getting a null tag when init was given none.
            Log.d(String.valueOf(tagName), event.toString());
        }
        return event;
    }
}
