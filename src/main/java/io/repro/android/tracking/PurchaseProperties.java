/*
 * Typed accessors for Purchase's optional properties, stored through the base class's map. Setters
 * return this for chaining, and clone copies through copy.
 */
package io.repro.android.tracking;

/**
 * The optional properties of the standard event Purchase.
 */
public final class PurchaseProperties extends StandardEventProperties {
    /**
     * Lists content_id, value and currency as well, which this class has no accessors for; only
     * content_name, content_category and num_items can be set here.
     */
    private static final String[] KEYS = {"content_id", "value", "currency", "content_name", "content_category", "num_items"};

    @Override
    public String[] getStandardKeys() {
        return KEYS.clone();
    }

    public boolean isContentNameSet() {
        return isSet("content_name");
    }

    public String getContentName() {
        return (String) get("content_name");
    }

    public PurchaseProperties setContentName(String value) {
        set("content_name", value);
        return this;
    }

    public boolean isContentCategorySet() {
        return isSet("content_category");
    }

    public String getContentCategory() {
        return (String) get("content_category");
    }

    public PurchaseProperties setContentCategory(String value) {
        set("content_category", value);
        return this;
    }

    public boolean isNumItemsSet() {
        return isSet("num_items");
    }

    public int getNumItems() {
        // Unboxing throws NullPointerException if num_items is unset, so check isNumItemsSet
        // first.
        return (Integer) get("num_items");
    }

    public PurchaseProperties setNumItems(int value) {
        set("num_items", value);
        return this;
    }

    @Override
    public PurchaseProperties clone() {
        return (PurchaseProperties) copy();
    }
}
