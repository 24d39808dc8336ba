package com.ironsource.adqualitysdk.sdk.webview;

/**
 * The text that a page gave back.
 */
public final class TextResult {
    /**
     * The text is stored as given, null included, and there is no setter.
     */
    private final String text;

    public TextResult(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
