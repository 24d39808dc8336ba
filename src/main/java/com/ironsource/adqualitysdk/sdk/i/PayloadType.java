package com.ironsource.adqualitysdk.sdk.i;

/**
 * A response's payload kind, as the number the page gives.
 */
public final class PayloadType {
    private final int value;

    private PayloadType(int value) {
        this.value = value;
    }

    /**
     * A missing number gives null rather than a type, so callers check for it.
     */
    public static PayloadType fromValue(Integer value) {
        return value == null ? null : new PayloadType(value);
    }

    public int getValue() {
        return value;
    }
}
