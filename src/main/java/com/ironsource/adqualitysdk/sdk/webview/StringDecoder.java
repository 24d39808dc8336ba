package com.ironsource.adqualitysdk.sdk.webview;

/**
 * Working state of BridgeCommands' string decoder; it holds the lock while it uses it.
 */
final class StringDecoder {
    static final Object lock = new Object();
    static int index;
    static int offset;

    /**
     * Gives the chars back as they are: the SDK's decoding of its hidden strings is not here.
     */
    static char[] decodeChars(long key, char[] chars, int seed) {
        return chars;
    }
}
