package com.ironsource.adqualitysdk.sdk.webview;

/**
 * Working state shared by the bit-expanding string decoders; they hold the lock while they use it.
 */
final class DecoderState {
    /**
     * index is static and shared, so read or write it only while holding lock.
     */
    static final Object lock = new Object();
    static int index;
}
