/*
 * Typed accessors over the key-value storage of StandardEventProperties for the five AddToWishlist
 * keys. Each setter stores under its key and returns this for chaining. Each getter casts what get
 * returns to the key's type.
 */
package io.repro.android.tracking;

/**
 * The optional properties of the standard event AddToWishlist.
 */
public final class AddToWishlistProperties extends StandardEventProperties {
    /**
     * Shared by every instance; getStandardKeys hands out only copies.
     */
    private static final String[] KEYS = {"value", "currency", "content_name", "content_category", "content_id"};

    @Override
    public String[] getStandardKeys() {
        // A copy, so a caller that changes the returned array leaves this one alone.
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
     * The double is boxed to Double, the type getValue casts back to.
     */
    public AddToWishlistProperties setValue(double value) {
        set("value", value);
        return this;
    }

    public boolean isCurrencySet() {
        return isSet("currency");
    }

    public String getCurrency() {
        return (String) get("currency");
    }

    public AddToWishlistProperties setCurrency(String value) {
        set("currency", value);
        return this;
    }

    public boolean isContentNameSet() {
        return isSet("content_name");
    }

    public String getContentName() {
        // A stored value that is not a String makes this cast throw ClassCastException.
        return (String) get("content_name");
    }

    public AddToWishlistProperties setContentName(String value) {
        set("content_name", value);
        return this;
    }

    public boolean isContentCategorySet() {
        return isSet("content_category");
    }

    public String getContentCategory() {
        return (String) get("content_category");
    }

    public AddToWishlistProperties setContentCategory(String value) {
        set("content_category", value);
        return this;
    }

    public boolean isContentIdSet() {
        return isSet("content_id");
    }

    public String getContentId() {
        return (String) get("content_id");
    }

    public AddToWishlistProperties setContentId(String value) {
        set("content_id", value);
        return this;
    }

    @Override
    public AddToWishlistProperties clone() {
        // Relies on copy returning an instance of this class; otherwise the cast throws
        // ClassCastException.
        return (AddToWishlistProperties) copy();
    }
}
