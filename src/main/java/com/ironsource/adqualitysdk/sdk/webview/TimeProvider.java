/*
 * Gives the wall-clock time in milliseconds since the epoch.
 */
package com.ironsource.adqualitysdk.sdk.webview;

/**
 * The SDK's clock.
 */
public final class TimeProvider {
    public static long nowMillis() {
        return System.currentTimeMillis();
    }
}
