/*
 * Typed accessors for Search's five optional properties, including the search string, stored
 * through the base class's map under the keys in KEYS. Setters return this so calls chain, and
 * clone copies through the base class's copy.
 */
package io.repro.android.tracking;

/**
 * The optional properties of the standard event Search.
 */
public final class SearchProperties extends StandardEventProperties {
    private static final String[] KEYS = {"value", "currency", "content_category", "content_id", "search_string"};

    @Override
    public String[] getStandardKeys() {
        // Cloned so callers get their own array and the static KEYS can't be changed.
        return KEYS.clone();
    }

    public boolean isValueSet() {
        return isSet("value");
    }

    public double getValue() {
        // Throws NullPointerException on unboxing when value was never set; the string getters
        // instead return null when unset.
        return (Double) get("value");
    }

    public SearchProperties setValue(double value) {
        set("value", value);
        return this;
    }

    public boolean isCurrencySet() {
        return isSet("currency");
    }

    public String getCurrency() {
        return (String) get("currency");
    }

    public SearchProperties setCurrency(String value) {
        set("currency", value);
        return this;
    }

    public boolean isContentCategorySet() {
        return isSet("content_category");
    }

    public String getContentCategory() {
        return (String) get("content_category");
    }

    public SearchProperties setContentCategory(String value) {
        set("content_category", value);
        return this;
    }

    public boolean isContentIdSet() {
        return isSet("content_id");
    }

    public String getContentId() {
        return (String) get("content_id");
    }

    public SearchProperties setContentId(String value) {
        set("content_id", value);
        return this;
    }

    public boolean isSearchStringSet() {
        return isSet("search_string");
    }

    public String getSearchString() {
        return (String) get("search_string");
    }

    public SearchProperties setSearchString(String value) {
        set("search_string", value);
        return this;
    }

    @Override
    public SearchProperties clone() {
        return (SearchProperties) copy();
    }
}
