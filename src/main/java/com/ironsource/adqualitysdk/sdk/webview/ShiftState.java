package com.ironsource.adqualitysdk.sdk.webview;

/**
 * Working state shared by the shifting string decoders; they hold the lock while they use it.
 */
final class ShiftState {
    /**
     * All fields are static and shared, so use them only while holding lock.
     */
    static final Object lock = new Object();
    static int index;
    static int shift;
    static char undo;
}
