package com.ironsource.adqualitysdk.sdk.webview;

/**
 * The SDK's reflection over other SDKs' objects.
 */
public final class ReflectionHelper {
    private static final ReflectionHelper INSTANCE = new ReflectionHelper();

    public static ReflectionHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Each call gives a new matcher. A matcher has no fields, so it keeps no state between
     * searches.
     */
    public <T> ReflectionMatcher<T> getMatcher() {
        return new ReflectionMatcher<>();
    }

    /**
     * Readies reflection before fields are read; this host hides no member from it, so nothing is
     * needed.
     */
    public void prepare() {
    }

    /**
     * Two names under which an integration is known.
     */
    public static final class NamePair {
        private final String first;
        private final String second;

        public NamePair(String first, String second) {
            this.first = first;
            this.second = second;
        }
    }
}
