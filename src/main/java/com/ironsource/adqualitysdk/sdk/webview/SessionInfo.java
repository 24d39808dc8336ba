package com.ironsource.adqualitysdk.sdk.webview;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * The SDK's session: the screen it runs on, when it started and how long it has run.
 */
public final class SessionInfo {
    /**
     * The start time is taken once, when this object is built, and getSessionTime counts from it.
     */
    private final long startTime = TimeProvider.nowMillis();

    public int getWidth() {
        return metrics().widthPixels;
    }

    public int getHeight() {
        return metrics().heightPixels;
    }

    public long getStartTime() {
        return startTime;
    }

    /** How long the session has run, in milliseconds. */
    public long getSessionTime() {
        // For example, started at 1000 and now at 4500 gives 3500.
        return TimeProvider.nowMillis() - startTime;
    }

    private static DisplayMetrics metrics() {
        // System resources give the whole screen in pixels at the current orientation, read anew
        // on each call.
        return Resources.getSystem().getDisplayMetrics();
    }
}
