package com.ironsource.adqualitysdk.sdk.webview;

/**
 * The bridge to Amazon's ad SDK.
 */
public final class AmazonBridge extends BridgeBase {
    /**
     * Keeps BridgeBase's defaults: no handlers, no resolved classes, no SDK version.
     */
    public AmazonBridge(String url) {
        super(url);
    }
}
