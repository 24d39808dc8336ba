/*
 * Typed accessors over StandardEventProperties for the AddToCart keys. Each setter stores under
 * its key and returns this for chaining. Each getter casts the stored value.
 */
package io.repro.android.tracking;

/**
 * The optional properties of the standard event AddToCart.
 */
public final class AddToCartProperties extends StandardEventProperties {
    /**
     * Shared by every instance; getStandardKeys hands out only copies.
     */
    private static final String[] KEYS = {"content_id", "value", "currency", "content_name", "content_category"};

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
    public AddToCartProperties setValue(double value) {
        set("value", value);
        return this;
    }

    public boolean isCurrencySet() {
        return isSet("currency");
    }

    public String getCurrency() {
        return (String) get("currency");
    }

    public AddToCartProperties setCurrency(String value) {
        set("currency", value);
        return this;
    }

    public boolean isContentNameSet() {
        return isSet("content_name");
    }

    public String getContentName() {
        return (String) get("content_name");
    }

    public AddToCartProperties setContentName(String value) {
        set("content_name", value);
        return this;
    }

    public boolean isContentCategorySet() {
        return isSet("content_category");
    }

    public String getContentCategory() {
        return (String) get("content_category");
    }

    public AddToCartProperties setContentCategory(String value) {
        set("content_category", value);
        return this;
    }

    @Override
    public AddToCartProperties clone() {
        // Relies on copy returning an instance of this class; otherwise the cast throws
        // ClassCastException.
        return (AddToCartProperties) copy();
    }
}
