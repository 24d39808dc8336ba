package com.ironsource.adqualitysdk.sdk;

/**
 * The SDK's log levels, from the most verbose.
 */
public enum ISAdQualityLogLevel {
    VERBOSE,
    DEBUG,
    INFO,
    ERROR;

    /**
     * Whether a log of the given level prints when this is the level set.
     */
    public boolean shouldPrintLog(ISAdQualityLogLevel level) {
        // This relies on declaration order. With INFO set, a DEBUG log gives false and an ERROR
        // log gives true.
        return level.compareTo(this) >= 0;
    }
}
