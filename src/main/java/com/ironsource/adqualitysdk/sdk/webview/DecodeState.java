package com.ironsource.adqualitysdk.sdk.webview;

/**
 * Working state shared by the pair-wise and table string decoders; they hold the lock while they
 * use it.
 */
final class DecodeState {
    /**
     * All fields are static and shared, so use them only while holding lock.
     */
    static final Object lock = new Object();
    static int position;
    static int index;
    static int mask;
    static char current;
    static char last;
    static int counter;
}
