package com.ironsource.adqualitysdk.sdk.webview;

import com.ironsource.adqualitysdk.sdk.ISAdQualityLogLevel;

/**
 * What the app set for the SDK's log: its level, and debug mode, which prints every log.
 */
public final class ListenerHolder {
    private static final ListenerHolder INSTANCE = new ListenerHolder();
    /**
     * The default level INFO hides VERBOSE and DEBUG logs. Debug mode stays off until it is set.
     */
    ISAdQualityLogLevel logLevel = ISAdQualityLogLevel.INFO;
    boolean debugMode;

    public static ListenerHolder getInstance() {
        return INSTANCE;
    }

    public ISAdQualityLogLevel getLogLevel() {
        return logLevel;
    }

    public boolean isDebugMode() {
        return debugMode;
    }
}
