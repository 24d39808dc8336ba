package com.ironsource.adqualitysdk.sdk.webview;

/**
 * Working state shared by the string decoders of the char tables; they hold the lock while they
 * use it.
 */
final class CipherState {
    /**
     * All fields are static and shared, so use them only while holding lock.
     */
    static final Object lock = new Object();
    static int index;
    static char first;
    static char second;
    static int firstRow;
    static int firstColumn;
    static int secondRow;
    static int secondColumn;
}
