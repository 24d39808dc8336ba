package com.ironsource.adqualitysdk.sdk.webview;

/**
 * Working state of FiveAdBridge's keyed string decoder; it holds the lock while it uses it.
 */
final class KeyedDecodeState {
    /**
     * index and key are static and shared, so use them only while holding lock.
     */
    static final Object lock = new Object();
    static int index;
    static int key;
}
