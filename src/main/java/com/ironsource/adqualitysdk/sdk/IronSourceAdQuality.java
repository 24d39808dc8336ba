package com.ironsource.adqualitysdk.sdk;

import android.app.Application;

import com.ironsource.adqualitysdk.sdk.webview.ActionSink;
import com.ironsource.adqualitysdk.sdk.webview.ActivityHolder;
import com.ironsource.adqualitysdk.sdk.webview.SdkController;

/**
 * The ad quality SDK's public entry.
 */
public final class IronSourceAdQuality {
    public static final String SDK_VERSION = "7.8.0";

    public static String getSDKVersion() {
        return SDK_VERSION;
    }

    /**
     * Starts the SDK: follows the application's activity in front and hands the SDK's actions to
     * the app's listener.
     */
    public static void initialize(Application application, ActionSink listener) {
        // Only activities resumed after this call are seen. One already in front stays unknown
        // until it next resumes.
        application.registerActivityLifecycleCallbacks(ActivityHolder.getInstance());
        // A second call replaces the listener set before.
        SdkController.getInstance().setActionSink(listener);
    }
}
