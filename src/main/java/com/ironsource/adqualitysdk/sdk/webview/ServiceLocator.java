/*
 * Gives out the one shared SessionInfo, created when this class loads, so every caller measures
 * session time from the same start.
 */
package com.ironsource.adqualitysdk.sdk.webview;

/**
 * Where the SDK's services are found.
 */
public final class ServiceLocator {
    private static final ServiceLocator INSTANCE = new ServiceLocator();
    private final SessionInfo sessionInfo = new SessionInfo();

    public static ServiceLocator getInstance() {
        return INSTANCE;
    }

    public SessionInfo getSessionInfo() {
        return sessionInfo;
    }
}
