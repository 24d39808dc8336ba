package com.ironsource.adqualitysdk.sdk.webview;

import android.util.Log;

/**
 * Reports the SDK's internal errors to the app's log; a fatal one as an error, others as warnings.
 */
public final class ErrorReporter {
    /**
     * This only logs. The error is not rethrown, so callers carry on after reporting it.
     */
    public static void report(String tag, String message, Throwable error, boolean fatal) {
        if (fatal) {
            Log.e(tag, message, error);
        } else {
            Log.w(tag, message, error);
        }
    }
}
