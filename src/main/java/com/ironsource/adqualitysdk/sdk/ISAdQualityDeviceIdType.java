package com.ironsource.adqualitysdk.sdk;

/**
 * Where the device ID that the app gives the SDK comes from.
 */
public enum ISAdQualityDeviceIdType {
    /**
     * The declaration order sets each constant's ordinal, so moving one changes ordinal() and
     * compareTo results.
     */
    NONE,
    GAID,
    OAID
}
