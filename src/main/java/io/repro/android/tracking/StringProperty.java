package io.repro.android.tracking;

/**
 * A required string argument of a standard event; null is not set.
 */
public final class StringProperty {
    private final String mValue;

    public StringProperty(String value) {
        mValue = value;
    }

    public boolean isSet() {
        // Only null is unset; an empty string counts as set.
        return mValue != null;
    }

    public String getValue() {
        return mValue;
    }
}
