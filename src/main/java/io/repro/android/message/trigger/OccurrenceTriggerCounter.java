package io.repro.android.message.trigger;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the events of each name tracked in the session.
 */
public final class OccurrenceTriggerCounter {
    /**
     * Guarded by the class lock that the synchronized methods take.
     */
    private static final Map<String, Integer> sCounts = new HashMap<>();

    /** Counts one more event of the name; returns the count. */
    public static synchronized int increment(String name) {
        Integer count = sCounts.get(name);
        // The first event of a name counts 1.
        int next = count == null ? 1 : count + 1;
        sCounts.put(name, next);
        return next;
    }

    public static synchronized void reset() {
        // After a reset every name starts again from 1.
        sCounts.clear();
    }
}
