package com.ironsource.adqualitysdk.sdk.i;

/**
 * A response's payload kind, as the number the page gives.
 */
public final class hh {
    private final int value;

    private hh(int value) {
        this.value = value;
    }

    public static hh fromValue(Integer value) {
        return value == null ? null : new hh(value);
    }

    public int getValue() {
        return value;
    }
}
