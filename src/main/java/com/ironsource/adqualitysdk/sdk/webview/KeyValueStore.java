package com.ironsource.adqualitysdk.sdk.webview;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Values that the page stores by key, kept while the app runs.
 */
public final class KeyValueStore {
    private static final Map<String, String> VALUES = new ConcurrentHashMap<>();

    public static void put(String key, String value) {
        // ConcurrentHashMap rejects null values, so a null value removes the key instead.
        if (value == null) {
            VALUES.remove(key);
        } else {
            VALUES.put(key, value);
        }
    }
}
