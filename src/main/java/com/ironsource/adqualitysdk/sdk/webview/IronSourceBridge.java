package com.ironsource.adqualitysdk.sdk.webview;

import com.ironsource.adqualitysdk.sdk.IronSourceAdQuality;

/**
 * The bridge to the ad quality SDK itself.
 */
public final class IronSourceBridge extends BridgeBase {
    public IronSourceBridge(String url) {
        super(url);
    }

    /**
     * This is the only bridge here that reports a version: this SDK's own, taken from SDK_VERSION.
     */
    @Override
    public String getSdkVersion() {
        return IronSourceAdQuality.getSDKVersion();
    }
}
