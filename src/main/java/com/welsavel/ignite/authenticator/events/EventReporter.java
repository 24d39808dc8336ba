package com.welsavel.ignite.authenticator.events;

import android.util.Log;

import org.json.JSONObject;

/**
 * Reports an event to the app's log, under {@link #TAG}.
 */
public final class EventReporter {

    public static final String TAG = "IgniteEvent";

    public static void report(EventType type, JSONObject event) {
        // Logged at warning level. A null event prints as "null".
        Log.w(TAG, type + " " + event);
    }
}
