package com.ironsource.adqualitysdk.sdk.webview;

/**
 * Working state shared by the XOR string decoders; they hold the lock while they use it.
 */
public final class XorState {
    /**
     * index and key are plain static fields. Any read or write outside this lock can mix two
     * decoders' state.
     */
    public static final Object lock = new Object();
    public static int index;
    public static int key;
}
