package com.ironsource.adqualitysdk.sdk.webview;

/**
 * Working state of FiveAdBridge's bit-expanding string decoder; it holds the lock while it uses it.
 */
final class BitDecodeState {
    /**
     * index is static and shared, so read or write it only while holding lock.
     */
    static final Object lock = new Object();
    static int index;
}
