package com.ironsource.adqualitysdk.sdk.webview;

/**
 * Keys of the SDK's JSON objects.
 */
public final class ConfigKeys {
    /**
     * The values are the JSON keys themselves, so changing one changes what is written and read.
     */
    public static final String KEY_NAME = "name";
    public static final String KEY_PAYLOAD = "payload";
    public static final String KEY_URL = "url";
    public static final String KEY_TITLE = "title";
    public static final String KEY_ITEMS = "items";
    public static final String KEY_EXTRAS = "extras";
    /** A key that holds data for the moment only; copies and merges can drop it. */
    public static final String TEMP_KEY = "temp";
}
