package com.welsavel.ignite.authenticator.utils.events;

import com.welsavel.ignite.authenticator.events.EventCode;

import org.json.JSONException;
import org.json.JSONObject;

public final class ErrorEventBuilder {

    /**
     * The event of an error: its code and the exception that caused it.
     */
    public static JSONObject build(Exception error, EventCode code) {
        final JSONObject event = new JSONObject();
        try {
            // A null error is stored as "null" rather than leaving the key out. A null code throws
            // NullPointerException here, outside the catch.
            event.put("code", code.name()).put("error", String.valueOf(error));
        } catch (JSONException ignore) {
        }
        return event;
    }
}
