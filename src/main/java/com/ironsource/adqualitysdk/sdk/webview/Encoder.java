package com.ironsource.adqualitysdk.sdk.webview;

import android.util.Base64;

/**
 * Encodes bytes for a URL that a page decodes again (Base64).
 */
public final class Encoder {
    public static String encode(byte[] bytes) {
        // NO_WRAP keeps the output on one line, so no newline lands inside a URL.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
