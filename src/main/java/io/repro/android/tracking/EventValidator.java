/*
 * Checks an event's name and its property and extra maps before it is tracked, and keeps the first
 * failure's message for getErrorMessage. A caller builds the validator with the name and both
 * maps, may call setRequiredPropertyName, then calls validateCustomEvent or validateStandardEvent.
 * Each returns false at the first problem, and only fail writes the message. A custom event checks
 * its name and properties; a standard event checks its required names, then its properties, then
 * its extras.
 */
package io.repro.android.tracking;

import io.repro.android.Utils;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Checks an event before it is tracked: its name, its properties and extras (strings, numbers
 * that are finite, booleans, dates or null, under keys that aren't empty), and the properties a
 * standard event requires. The first failure gives the error message.
 */
public final class EventValidator {
    private static final String RESERVED_PREFIX = "___repro___";

    private final String mName;
    private final Map<String, Object> mProperties;
    private final Map<String, Object> mExtras;
    /**
     * Empty unless setRequiredPropertyName is called, so validateStandardEvent's loop then does
     * nothing.
     */
    private List<String> mRequired = Collections.emptyList();
    /**
     * Stays "" until a check fails; a later passing run leaves the earlier message in place.
     */
    private String mErrorMessage = "";

    public EventValidator(String name, Map<String, Object> properties, Map<String, Object> extras) {
        mName = name;
        mProperties = properties;
        mExtras = extras;
    }

    public void setRequiredPropertyName(String... names) {
        mRequired = Arrays.asList(names);
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public boolean validateCustomEvent() {
        if (mName == null || mName.isEmpty()) {
            return fail("The event name can't be empty");
        }
        if (mName.startsWith(RESERVED_PREFIX)) {
            return fail("The event name can't start with \"" + RESERVED_PREFIX + "\": " + mName);
        }
        return validateValues("property", mProperties);
    }

    public boolean validateStandardEvent() {
        for (String name : mRequired) {
            // A key mapped to null fails just as a missing key does, and a null map fails at the
            // first required name.
            if (mProperties == null || mProperties.get(name) == null) {
                return fail("The property \"" + name + "\" of " + mName + " is required");
            }
        }
        // The && skips the extras once a property fails, so the message always names the first
        // failure.
        return validateValues("property", mProperties) && validateValues("extra", mExtras);
    }

    private boolean validateValues(String kind, Map<String, Object> values) {
        // A null map has nothing to check and passes.
        if (values == null) {
            return true;
        }
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (key == null || key.isEmpty()) {
                return fail("The " + kind + " key of " + mName + " can't be empty");
            }
            // Any Number is judged through its double value, so an Integer 3 is checked as 3.0.
            if (value instanceof Number) {
                if (!Utils.isValidDoubleValue(((Number) value).doubleValue())) {
                    return fail("The " + kind + " \"" + key + "\" of " + mName + " must be a finite number");
                }
            } else if (value != null && !(value instanceof String || value instanceof Boolean || value instanceof Date)) {
                return fail("The " + kind + " \"" + key + "\" of " + mName + " has an unsupported type: "
                        + value.getClass().getSimpleName());
            }
        }
        return true;
    }

    private boolean fail(String message) {
        // For example, an empty name gives "Invalid event: The event name can't be empty".
        mErrorMessage = "Invalid event: " + message;
        return false;
    }
}
