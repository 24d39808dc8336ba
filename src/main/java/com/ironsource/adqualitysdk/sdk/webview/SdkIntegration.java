package com.ironsource.adqualitysdk.sdk.webview;

/**
 * Describes an ad SDK that the ad quality SDK integrates with.
 */
public interface SdkIntegration {
    String getTag();

    /** A class of the SDK, present when the SDK is. */
    Class getSdkClass();

    ReflectionHelper.NamePair getNamePair();

    String getName();

    /**
     * The BridgeBase that serves this SDK's calls from the page.
     */
    BridgeBase getInfo();
}
