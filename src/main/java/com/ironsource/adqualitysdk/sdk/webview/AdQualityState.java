package com.ironsource.adqualitysdk.sdk.webview;

import org.json.JSONObject;

/**
 * The SDK's state: its settings, its configuration, and whether it runs, in test mode, and for
 * what share of sessions.
 */
public final class AdQualityState {
    private static final AdQualityState INSTANCE = new AdQualityState();

    final Settings settings = new Settings();
    JSONObject config = new JSONObject();
    boolean testMode;
    /**
     * These are the defaults until configuration arrives: every session sampled (1.0), SDK
     * enabled, test mode off and config empty.
     */
    double sampleRate = 1.0;
    boolean enabled = true;

    public static AdQualityState getInstance() {
        return INSTANCE;
    }

    public Settings getSettings() {
        return settings;
    }

    /**
     * This returns the live object, not a copy.
     */
    public JSONObject getConfig() {
        return config;
    }

    public boolean isTestMode() {
        return testMode;
    }

    public double getSampleRate() {
        return sampleRate;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
