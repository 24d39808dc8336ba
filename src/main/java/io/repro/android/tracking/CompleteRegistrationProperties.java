/*
 * Typed accessors over the key-value storage of StandardEventProperties for four
 * CompleteRegistration keys. Each setter stores under its key and returns this for chaining. Each
 * getter casts what get returns.
 */
package io.repro.android.tracking;

/**
 * The optional properties of the standard event CompleteRegistration.
 */
public final class CompleteRegistrationProperties extends StandardEventProperties {
    /**
     * Shared by every instance; getStandardKeys hands out only copies.
     */
    private static final String[] KEYS = {"value", "currency", "content_name", "status"};

    @Override
    public String[] getStandardKeys() {
        // A copy, so callers can't change the shared array.
        return KEYS.clone();
    }

    public boolean isValueSet() {
        return isSet("value");
    }

    public double getValue() {
        // Unboxes a Double. If get gives null for an unset key, this throws NullPointerException,
        // so check isValueSet first.
        return (Double) get("value");
    }

    /**
     * Boxed to Double, the type getValue casts back to.
     */
    public CompleteRegistrationProperties setValue(double value) {
        set("value", value);
        return this;
    }

    public boolean isCurrencySet() {
        return isSet("currency");
    }

    public String getCurrency() {
        return (String) get("currency");
    }

    public CompleteRegistrationProperties setCurrency(String value) {
        set("currency", value);
        return this;
    }

    public boolean isContentNameSet() {
        return isSet("content_name");
    }

    public String getContentName() {
        return (String) get("content_name");
    }

    public CompleteRegistrationProperties setContentName(String value) {
        set("content_name", value);
        return this;
    }

    public boolean isStatusSet() {
        return isSet("status");
    }

    public String getStatus() {
        return (String) get("status");
    }

    public CompleteRegistrationProperties setStatus(String value) {
        set("status", value);
        return this;
    }

    @Override
    public CompleteRegistrationProperties clone() {
        // Relies on copy returning an instance of this class; otherwise the cast throws
        // ClassCastException.
        return (CompleteRegistrationProperties) copy();
    }
}
