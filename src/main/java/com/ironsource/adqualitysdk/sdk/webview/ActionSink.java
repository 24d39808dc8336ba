package com.ironsource.adqualitysdk.sdk.webview;

import java.util.List;

/**
 * Takes the actions that the SDK hands to the app's listener, by name with their arguments.
 */
public interface ActionSink {
    /**
     * It is set through IronSourceAdQuality.initialize, and SdkController holds the one in use.
     */
    void dispatch(String action, List<Object> args);
}
