package com.ironsource.adqualitysdk.sdk.webview;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The activity in front, held weakly.
 */
public final class ActivityHolder {
    private static final ActivityHolder INSTANCE = new ActivityHolder();
    WeakReference<Activity> current = new WeakReference<>(null);

    public static ActivityHolder getInstance() {
        return INSTANCE;
    }

    public Activity getCurrentActivity() {
        return current.get();
    }
}
