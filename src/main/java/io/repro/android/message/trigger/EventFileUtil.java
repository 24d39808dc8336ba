/*
 * Turns an event into JSON with toJson and saves it as a file of its own in the session directory.
 * Failures are logged, not thrown.
 */
package io.repro.android.message.trigger;

import io.repro.android.Log;
import io.repro.android.Utils;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.UUID;

/**
 * Writes events into a session directory, one file each ("event_&lt;time&gt;_&lt;id&gt;.json").
 */
public final class EventFileUtil {

    public static void writeEventToFile(Event event, File sessionDir) {
        // Without a directory, the event is dropped after logging.
        if (sessionDir == null) {
            Log.e("EventFileUtil: no session directory to write the event in");
            return;
        }
        // The write time plus a random UUID keeps two events written in the same millisecond from
        // sharing a name.
        File file = new File(sessionDir, "event_" + Utils.formatDateInyyyyMMddHHmmssSSS(new Date())
                + "_" + UUID.randomUUID() + ".json");
        try {
            Utils.saveJsonToFile(event.toJson(), file, false);
        } catch (IOException e) {
            Log.e("EventFileUtil: failed to write " + file.getName(), e);
        }
    }
}
