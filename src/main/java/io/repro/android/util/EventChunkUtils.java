package io.repro.android.util;

import io.repro.android.Utils;

import java.util.Date;

/**
 * Times of the events in an event chunk.
 */
public final class EventChunkUtils {

    /**
     * An event's ISO 8601 tracked_at moved by the server's time offset (offsetMillis, server time
     * less device time); null when it can't be read.
     */
    public static String getFixedTime(String trackedAt, long offsetMillis) {
        Date date = Utils.parseStringAsISO8601FormatDate(trackedAt);
        // For example, an offsetMillis of 3000 moves 12:00:00.000 to 12:00:03.000; a negative one
        // moves the time back.
        return date == null ? null : Utils.formatDateInISO8601(new Date(date.getTime() + offsetMillis));
    }

    /**
     * Writes a UTC offset at the end of a date ("+0000", "+00:00") as the "Z" the server reads.
     */
    public static String fixUTCTimeZoneInDateString(String date) {
        if (date == null) {
            return null;
        }
        // Only a suffix at the very end is replaced, "UTC" too: "10:00:00+00:00" becomes
        // "10:00:00Z", and "+0900" stays as it is.
        return date.replaceFirst("(\\+00:?00|UTC)$", "Z");
    }
}
