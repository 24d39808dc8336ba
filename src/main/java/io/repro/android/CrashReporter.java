/*
 * onSessionStart records the session's start time and insight id and, on its first call, installs
 * this reporter as the default uncaught-exception handler in front of whatever was there.
 * onSessionStop clears the start time, so later crashes are passed on without a report. On a crash
 * it writes a JSON report to the pending upload directory, then hands the crash on to the earlier
 * handler when there is one.
 */
package io.repro.android;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records a crash that happens during a session as a crash report in the pending upload
 * directory (FileUploader sends it), then hands the crash on to the handler installed before.
 */
final class CrashReporter implements Thread.UncaughtExceptionHandler {
    private static Date sSessionStartedAt;
    private static int sInsightId;
    /**
     * Guards against chaining the reporter in front of itself when sessions restart.
     */
    private static boolean sInstalled;

    private final Thread.UncaughtExceptionHandler mPrevious;

    private CrashReporter(Thread.UncaughtExceptionHandler previous) {
        mPrevious = previous;
    }

    static synchronized void onSessionStart(Date startedAt, int insightId) {
        sSessionStartedAt = startedAt;
        sInsightId = insightId;
        if (!sInstalled) {
            sInstalled = true;
            // The handler in place at install is kept, so the platform's or another library's
            // crash handling still runs after the report.
            Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(Thread.getDefaultUncaughtExceptionHandler()));
        }
    }

    static synchronized void onSessionStop() {
        sSessionStartedAt = null;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        // Same lock as onSessionStart and onSessionStop, so the start time and insight id are read
        // as one consistent pair.
        synchronized (CrashReporter.class) {
            File dir = Utils.getPendingUploadDir();
            if (sSessionStartedAt != null && dir != null) {
                StringWriter trace = new StringWriter();
                // The full stack trace, causes included, is captured as text.
                error.printStackTrace(new PrintWriter(trace));
                try {
                    JSONObject report = new JSONObject()
                            .put("context", Session.buildContext(null))
                            .put("session_started_at", Utils.formatDateInISO8601(sSessionStartedAt))
                            .put("insight_id", sInsightId)
                            .put("thread", thread.getName())
                            .put("stack_trace", trace.toString());
                    // Named crash_ plus a millisecond timestamp; FileUploader sends files with
                    // that prefix to the crash report URL.
                    Utils.saveJsonToFile(report, new File(dir,
                            "crash_" + Utils.formatDateInyyyyMMddHHmmssSSS(new Date()) + ".json"), false);
                } catch (JSONException | IOException e) {
                    // Goes straight to Android's log. A failure here leaves no report, but the
                    // crash is still passed on below.
                    android.util.Log.e(Log.TAG, "Failed to record a crash", e);
                }
            }
        }
        // Runs even when no report was written, so the app's crash behaviour is unchanged.
        if (mPrevious != null) {
            mPrevious.uncaughtException(thread, error);
        }
    }
}
