/*
 * Maps the integer ad-type codes that bridges pass to enum constants, with UNKNOWN as the fallback
 * for codes that match nothing.
 */
package com.ironsource.adqualitysdk.sdk;

/**
 * The kinds of ad, by the number the bridges pass.
 */
public enum ISAdQualityAdType {
    UNKNOWN(-1),
    RICH_MEDIA(0),
    INTERSTITIAL(1),
    APP_WALL(2),
    VIDEO(3),
    REWARDED_VIDEO(4),
    NATIVE(5),
    BANNER(6),
    OFFER_WALL(7),
    NATIVE_HTML(8),
    EXTERNAL(9),
    REWARDED(10),
    INTERACTIVE(11);

    private final int value;

    ISAdQualityAdType(int value) {
        this.value = value;
    }

    public static ISAdQualityAdType fromInt(int value) {
        for (ISAdQualityAdType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        // Any code outside -1..11, for example 12, gets through the linear scan unmatched and
        // lands here.
        return UNKNOWN;
    }
}
