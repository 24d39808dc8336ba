package com.ironsource.adqualitysdk.sdk.webview;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the SDK's tasks on the main thread or on its one background thread.
 */
public final class TaskRunner {
    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor();

    public static void runOnMainThread(TaskBase task) {
        // On the main thread already, the task runs at once, before this returns. Otherwise it is
        // queued on the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }

    public static void runInBackground(TaskBase task) {
        // There is one thread, so background tasks run one at a time in the order they were
        // submitted.
        BACKGROUND.execute(task);
    }
}
