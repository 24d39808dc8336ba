/*
 * Holds one event, built by passing an EventBuilder to the private constructor. The constructor
 * fills two defaults: an empty map for missing properties, and the build time for a missing
 * timestamp. toJson turns the event into the JSON that EventFileUtil writes.
 * createInternalAppCameToForegroundEvent builds an internal event with a fixed name and type.
 */
package io.repro.android.message.trigger;

import io.repro.android.Utils;

import java.util.Collections;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A tracked event: its name and type, properties, extras and metadata, when it was tracked and
 * how many times an event of its name has been tracked in the session.
 */
public final class Event implements EventProtocol {
    private final String mName;
    private final EventType mType;
    private final Map<String, Object> mProperties;
    private final Map<String, Object> mExtras;
    private final JSONObject mMetadata;
    private final Date mTimestamp;
    private final int mTrackedCount;

    private Event(EventBuilder builder) {
        mName = builder.name;
        mType = builder.type;
        // Missing properties become an empty map, so getProperties and toJson never see null. A
        // given map is stored by reference, so later changes to it show through.
        mProperties = builder.properties == null ? Collections.<String, Object>emptyMap() : builder.properties;
        // Extras and metadata stay null when unset; toJson checks for that.
        mExtras = builder.extras;
        mMetadata = builder.metadata;
        // Without a timestamp, the time of build() is used, not the time the builder was created.
        mTimestamp = builder.timestamp == null ? new Date() : builder.timestamp;
        // 0 when setTrackedCount is never called.
        mTrackedCount = builder.trackedCount;
    }

    /** The event that tells in-app messages the app came to the foreground; it is not tracked. */
    public static Event createInternalAppCameToForegroundEvent() {
        // Nothing but type and name is set, so this event gets an empty property map and the build
        // time.
        return new EventBuilder().setType(EventType.EventTypeInternalMoveToForeground)
                .setName("___repro___move_to_foreground")
                .build();
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public EventType getType() {
        return mType;
    }

    @Override
    public Map<String, Object> getProperties() {
        return mProperties;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", mName);
            // Always written, as {} when there are no properties.
            json.put("properties", mapToJson(mProperties));
            // Extras are left out when null or empty, but metadata is left out only when null.
            if (mExtras != null && !mExtras.isEmpty()) {
                json.put("extras", mapToJson(mExtras));
            }
            if (mMetadata != null) {
                json.put("metadata", mMetadata);
            }
            json.put("tracked_at", Utils.formatDateInISO8601(mTimestamp));
            json.put("tracked_count", mTrackedCount);
        } catch (JSONException ignored) {
        }
        // If a put throws, the remaining keys are skipped and the partly filled object is
        // returned.
        return json;
    }

    private static JSONObject mapToJson(Map<String, Object> map) throws JSONException {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            // Dates become ISO 8601 strings and nulls become JSONObject.NULL, so the key is kept;
            // other values go in unchanged. For example, {"x": null} gives {"x":null}, not {}.
            json.put(entry.getKey(), value instanceof Date ? Utils.formatDateInISO8601((Date) value)
                    : value == null ? JSONObject.NULL : value);
        }
        return json;
    }

    /**
     * Each setter stores its value and returns the builder for chaining. Nothing is checked, so
     * name and type may stay null.
     */
    public static final class EventBuilder {
        private String name;
        private EventType type;
        private Map<String, Object> properties;
        private Map<String, Object> extras;
        private JSONObject metadata;
        private Date timestamp;
        private int trackedCount;

        public EventBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public EventBuilder setType(EventType type) {
            this.type = type;
            return this;
        }

        public EventBuilder setProperties(Map<String, Object> properties) {
            this.properties = properties;
            return this;
        }

        public EventBuilder setExtras(Map<String, Object> extras) {
            this.extras = extras;
            return this;
        }

        public EventBuilder setMetadata(JSONObject metadata) {
            this.metadata = metadata;
            return this;
        }

        public EventBuilder setTimestamp(Date timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public EventBuilder setTrackedCount(int trackedCount) {
            this.trackedCount = trackedCount;
            return this;
        }

        /**
         * Each call makes a new Event from the builder's current values, so the builder can be
         * reused.
         */
        public Event build() {
            return new Event(this);
        }
    }
}
