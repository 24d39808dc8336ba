package io.repro.android;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.Date;

/**
 * The SDK's log: each line goes to Android's log under the tag "Repro" (verbose lines only when
 * the config's showVerboseLog flag is on) and is kept for the session, with the configuration the
 * server sent and the events tracked, until the session's log is written to a file that
 * FileUploader sends.
 */
public final class Log {
    static final String TAG = "Repro";

    private static final Object sLock = new Object();
    /**
     * Swapped for a new array by writeToFile and clear, never emptied in place, so a held
     * reference keeps its entries.
     */
    private static JSONArray sEntries = new JSONArray();

    public static void v(String message) {
        v(message, null);
    }

    public static void v(String message, Throwable error) {
        // The flag gates only Android's log. Verbose lines are kept for upload either way.
        if (Config.env.getShowVerboseLog()) {
            android.util.Log.v(TAG, message, error);
        }
        keep("verbose", message, error);
    }

    public static void d(String message) {
        d(message, null);
    }

    public static void d(String message, Throwable error) {
        android.util.Log.d(TAG, message, error);
        keep("debug", message, error);
    }

    public static void i(String message) {
        android.util.Log.i(TAG, message);
        keep("info", message, null);
    }

    public static void w(String message) {
        w(message, null);
    }

    public static void w(String message, Throwable error) {
        android.util.Log.w(TAG, message, error);
        keep("warn", message, error);
    }

    public static void e(String message) {
        e(message, null);
    }

    public static void e(String message, Throwable error) {
        android.util.Log.e(TAG, message, error);
        keep("error", message, error);
    }

    /** Keeps the configuration that the server sent. */
    public static void config(JSONObject response) {
        keep("config", String.valueOf(response), null);
    }

    /** Keeps an event that was tracked. */
    public static void event(JSONObject event) {
        keep("event", String.valueOf(event), null);
    }

    /**
     * An entry holds level, message (with ": " and the error's text when there is one) and the
     * time logged in ISO 8601.
     */
    private static void keep(String level, String message, Throwable error) {
        JSONObject entry = new JSONObject();
        try {
            entry.put("level", level)
                    .put("message", error == null ? message : message + ": " + error)
                    .put("logged_at", Utils.formatDateInISO8601(new Date()));
        } catch (JSONException ignored) {
        }
        // The entry is built outside the lock; only the append is locked.
        synchronized (sLock) {
            sEntries.put(entry);
        }
    }

    public interface LogFileListener {
        void onWriteCompleted();
    }

    /**
     * Writes the session's log into the pending upload directory on ReproThread, then tells the
     * listener.
     */
    public static void writeToFile(final LogFileListener listener) {
        final JSONArray entries;
        // The swap under the lock hands these entries to the writer and starts a fresh log. A line
        // logged meanwhile lands in the next file, never lost or written twice.
        synchronized (sLock) {
            entries = sEntries;
            sEntries = new JSONArray();
        }
        ReproThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                File dir = Utils.getPendingUploadDir();
                // An empty log writes no file, but the listener is still told.
                if (dir != null && entries.length() > 0) {
                    try {
                        JSONObject log = new JSONObject()
                                .put("context", Session.buildContext(null))
                                .put("logs", entries);
                        // The "log_" prefix routes the file to the log URL in FileUploader.
                        Utils.saveJsonToFile(log, new File(dir,
                                "log_" + Utils.formatDateInyyyyMMddHHmmssSSS(new Date()) + ".json"), false);
                    } catch (JSONException | IOException e) {
                        // Android's log only, so the failure isn't kept into the next log.
                        android.util.Log.e(TAG, "Failed to write the log", e);
                    }
                }
                // Called on ReproThread after the write attempt, even when nothing was written or
                // writing failed.
                if (listener != null) {
                    listener.onWriteCompleted();
                }
            }
        });
    }

    /** Drops the log kept so far. */
    public static void clear() {
        synchronized (sLock) {
            sEntries = new JSONArray();
        }
    }
}
