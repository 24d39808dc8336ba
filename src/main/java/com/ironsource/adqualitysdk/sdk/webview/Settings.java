package com.ironsource.adqualitysdk.sdk.webview;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's settings for finding a WebView's clients: whether they were loaded (or their load
 * failed and these defaults stand), the class names a field search follows and how deep it goes,
 * from the WebView (names, index) and from a client (fieldNames, scanIndex).
 */
public final class Settings {
    boolean loaded;
    boolean failed;
    /**
     * These defaults stand until settings load: empty lists follow every class, depth 3 from the
     * WebView and depth 2 from a client.
     */
    List<String> names = new ArrayList<>();
    int index = 3;
    List<String> fieldNames = new ArrayList<>();
    int scanIndex = 2;

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * True once a load has either succeeded or failed. Either way, the fields hold values to use.
     */
    public boolean isUsable() {
        return loaded || failed;
    }

    public List<String> getNames() {
        return names;
    }

    public int getIndex() {
        return index;
    }

    public List<String> getFieldNames() {
        return fieldNames;
    }

    public int getScanIndex() {
        return scanIndex;
    }
}
