package com.ironsource.adqualitysdk.sdk.webview;

/**
 * The bridge to Facebook's Audience Network SDK.
 */
public final class FacebookBridge extends BridgeBase {
    /**
     * Keeps BridgeBase's defaults: no handlers, no resolved classes, no SDK version.
     */
    public FacebookBridge(String url) {
        super(url);
    }
}
