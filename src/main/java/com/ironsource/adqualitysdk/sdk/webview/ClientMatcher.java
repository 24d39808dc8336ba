package com.ironsource.adqualitysdk.sdk.webview;

/**
 * Tells the field that a search looks for.
 */
public interface ClientMatcher {
    /**
     * The first field for which this returns true ends the search.
     */
    boolean matches(ParamInfo<?> holder);
}
