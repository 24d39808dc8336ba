package io.repro.android.tracking;

/**
 * A required number argument of a standard event; null is not set.
 */
public final class DoubleProperty {
    private final Double mValue;

    public DoubleProperty(Double value) {
        mValue = value;
    }

    public boolean isSet() {
        return mValue != null;
    }

    public double getValue() {
        // Call only when isSet(); unboxing null throws NullPointerException.
        return mValue;
    }
}
