/*
 * Logs formatted messages at info level; Locale.US keeps numbers formatted alike whatever the
 * device's language.
 */
package com.welsavel.ignite.authenticator.logger;

import android.util.Log;

import java.util.Locale;

public final class AuthLogger {

    public static final String TAG = "IgniteAuth";

    public static void log(String format, Object[] args) {
        Log.i(TAG, String.format(Locale.US, format, args));
    }
}
