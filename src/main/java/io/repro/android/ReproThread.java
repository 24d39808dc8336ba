/*
 * Keeps one process-wide scheduled executor of a single thread; post queues a task now and
 * postDelayed after a delay, both onto that thread.
 */
package io.repro.android;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's one worker thread: tasks run one at a time, in the order they were posted.
 */
final class ReproThread {
    private static final ReproThread sInstance = new ReproThread();

    /**
     * The factory wraps the worker so anything thrown out of it reaches Assert.assertFailed, and
     * makes it daemon so it never holds the process open.
     */
    private final ScheduledExecutorService mExecutor = new ScheduledThreadPoolExecutor(1, r -> {
        Thread thread = new Thread(() -> {
            try {
                r.run();
            } catch (Throwable t) {
                Assert.assertFailed("uncaught exception in ReproThread", t);
            }
        }, "io.repro.android.ReproThread");
        thread.setDaemon(true);
        return thread;
    });

    static ReproThread getInstance() {
        return sInstance;
    }

    void post(Runnable task) {
        mExecutor.execute(task);
    }

    void postDelayed(Runnable task, long delayMillis) {
        mExecutor.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }
}
