/*
 * Typed accessors for Share's four optional string properties, stored through the base class's map
 * under the keys in KEYS. Setters return this for chaining, and clone copies through copy.
 */
package io.repro.android.tracking;

/**
 * The optional properties of the standard event Share.
 */
public final class ShareProperties extends StandardEventProperties {
    private static final String[] KEYS = {"content_category", "content_name", "content_id", "service_name"};

    @Override
    public String[] getStandardKeys() {
        // Returns a copy of KEYS so the static array stays unchanged.
        return KEYS.clone();
    }

    public boolean isContentCategorySet() {
        return isSet("content_category");
    }

    public String getContentCategory() {
        // Every property here is a String, so an unset one reads as null rather than throwing.
        return (String) get("content_category");
    }

    public ShareProperties setContentCategory(String value) {
        set("content_category", value);
        return this;
    }

    public boolean isContentNameSet() {
        return isSet("content_name");
    }

    public String getContentName() {
        return (String) get("content_name");
    }

    public ShareProperties setContentName(String value) {
        set("content_name", value);
        return this;
    }

    public boolean isContentIdSet() {
        return isSet("content_id");
    }

    public String getContentId() {
        return (String) get("content_id");
    }

    public ShareProperties setContentId(String value) {
        set("content_id", value);
        return this;
    }

    public boolean isServiceNameSet() {
        return isSet("service_name");
    }

    public String getServiceName() {
        return (String) get("service_name");
    }

    public ShareProperties setServiceName(String value) {
        set("service_name", value);
        return this;
    }

    @Override
    public ShareProperties clone() {
        return (ShareProperties) copy();
    }
}
