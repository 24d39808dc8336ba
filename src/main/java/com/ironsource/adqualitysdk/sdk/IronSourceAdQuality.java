package com.ironsource.adqualitysdk.sdk;

/**
 * The ad quality SDK's public entry.
 */
public final class IronSourceAdQuality {
    public static final String SDK_VERSION = "7.8.0";

    public static String getSDKVersion() {
        return SDK_VERSION;
    }
}
