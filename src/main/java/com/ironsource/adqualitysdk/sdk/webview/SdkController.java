/*
 * Holds the single shared destination for the SDK's actions, set by initialize; getActionSink
 * returns null until setActionSink is called.
 */
package com.ironsource.adqualitysdk.sdk.webview;

/**
 * The SDK's controller: where its actions go.
 */
public final class SdkController {
    private static final SdkController INSTANCE = new SdkController();
    private ActionSink actionSink;

    public static SdkController getInstance() {
        return INSTANCE;
    }

    public ActionSink getActionSink() {
        return actionSink;
    }

    public void setActionSink(ActionSink actionSink) {
        this.actionSink = actionSink;
    }
}
