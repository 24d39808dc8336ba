package com.ironsource.adqualitysdk.sdk.webview;

import java.lang.reflect.Field;

/**
 * A field of an object: where a value is held.
 */
public final class ParamInfo<T> {
    private final Object owner;
    private final Field field;

    public ParamInfo(Object owner, Field field) {
        this.owner = owner;
        this.field = field;
    }

    /** The value the field holds now, or null when it can't be read. */
    @SuppressWarnings("unchecked")
    public T getValue() {
        try {
            // This is needed to read private fields. Any failure, such as denied access or a wrong
            // owner, gives null, the same as a field that holds null.
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (Exception e) {
            return null;
        }
    }

    public Field getField() {
        return field;
    }
}
