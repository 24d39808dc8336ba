/*
 * Coordinates Activity lifecycle events with the Session state. Work that changes the session runs
 * as Command objects on one shared executor. Resumes start a session when one is needed, and stops
 * are confirmed after a one-second delay before the session is stopped. While the Session is
 * ACTIVATING or STOPPING, commands are parked in a shared queue guarded by mFieldLock, and
 * sessionStateChanged must be called on each state change to run them. In-app messages are only
 * shown while the session is ACTIVE and a parent Activity can be found.
 */
package io.repro.android;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.repro.android.message.InAppMessageManager;
import io.repro.android.message.data.MarkupStore;
import io.repro.android.message.trigger.EventProtocol;
import io.repro.android.message.trigger.OccurrenceTriggerCounter;

import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;

final class Mediator {

    /**
     * Delay before checking whether the app is still visible after a stop, so switching between
     * Activities does not end the session.
     */
    private static final long APP_VISIBILITY_CHECK_WAIT = 1000;   // msec

    private static final ExecutorService mExecutor
            = Utils.newSingleThreadExecutor("io.repro.android.Mediator");

    /**
     * Commands run on the executor passed in, never on the calling thread, so session start and
     * stop are serialized with startSession(true).
     */
    private static abstract class Command {
        static void exec(final Command command, ExecutorService executor) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    command.exec();
                }
            });
        }
        abstract void exec();
    }

    /**
     * Restarts the session only if the Session reports it needs activation and the user is opted
     * in; the stored Activity is not used by exec.
     */
    private static final class ActivityResumedCommand extends Command {
        final @NonNull Activity activity;
        ActivityResumedCommand(@NonNull Activity activity) {
            this.activity = activity;
        }
        void exec() {
            if (Session.isNeedActivate()) {
                if (OptInStatus.isOptedIn()) {
                    startSession();
                } else {
                    Log.v("Didn't restart session: end user opted out.");
                }
            }
        }
    }

    private static final class ActivityStoppedCommand extends Command {
        public void exec() {
            Session.stop();
        }
    }

    /**
     * Commands queued while the Session is in a transitional state; every access holds mFieldLock
     * because lifecycle callbacks and the timer thread both add to it.
     */
    private static final Object mFieldLock = new Object();
    private static final LinkedList<Command> mCommandsForSessionStateChanged = new LinkedList<>();

    static void activityStarted(Activity activity) {
    }

    static void activityResumed(@NonNull Activity activity) {
        ActivityResumedCommand command = new ActivityResumedCommand(activity);
        // In INACTIVE and ACTIVE the command runs at once; in ACTIVATING and STOPPING it waits for
        // sessionStateChanged so it sees the settled state.
        switch (Session.getState()) {
        case INACTIVE:
            Command.exec(command, mExecutor);
            return;
        case ACTIVATING:   // defer until the Session state changes
            synchronized (mFieldLock) {
                mCommandsForSessionStateChanged.addLast(command);
            }
            return;
        case ACTIVE:
            Command.exec(command, mExecutor);
            return;
        case STOPPING:   // defer until the Session state changes
            synchronized (mFieldLock) {
                mCommandsForSessionStateChanged.addLast(command);
            }
            return;
        default:
            return;
        }
    }

    static void activityPaused(Activity activity) {
    }

    /**
     * If the Timer cannot be created, the stop is dropped and the session stays as it is.
     */
    static void activityStopped(Activity activity) {
        try {
            // creating the Timer may throw InternalError
            final Timer timer = createActivityStoppedTimer();
            // After 1000 ms, a visible task means another Activity took over and nothing happens;
            // otherwise markup tasks are cleared, the list fetcher is shut down and the session is
            // stopped.
            timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The timer's thread ends after this one task.
                        timer.cancel();
                        // Check if not visible Activity
                        if (TaskManager.isCurrentTaskVisible()) {
                            return;
                        }

                        // clear all running tasks
                        MarkupStore.getInstance().clearAllTasks();
                        MessageListFetcher.getInstance().shutdown();

                        // stop the App
                        switch (Session.getState()) {
                        // A stop during activation is queued so it runs after activation settles;
                        // INACTIVE, STOPPING and other states are ignored.
                        case ACTIVATING: {
                            ActivityStoppedCommand command = new ActivityStoppedCommand();
                            synchronized (mFieldLock) {
                                mCommandsForSessionStateChanged.addLast(command);
                            }
                            break;
                        }
                        case ACTIVE: {
                            Command.exec(new ActivityStoppedCommand(), mExecutor);
                            break;
                        }
                        default:
                            // If the state is wrong, we ignore.
                            // invalid or already INACTIVE
                            break;
                        }
                    }
                }, APP_VISIBILITY_CHECK_WAIT);
        } catch (InternalError e) {
            // Do nothing
        }
    }

    private static Timer createActivityStoppedTimer() {
        return new Timer("io.repro.android.Mediator#createActivityStoppedTimer");
    }

    /**
     * The queue is copied and cleared under the lock, then the commands are submitted outside it
     * in arrival order, so commands added meanwhile wait for the next state change.
     */
    static void sessionStateChanged() {
        LinkedList<Command> commands;
        synchronized (mFieldLock) {
            commands = new LinkedList<>(mCommandsForSessionStateChanged);
            mCommandsForSessionStateChanged.clear();
        }
        for (Command command : commands) {
            Command.exec(command, mExecutor);
        }
    }

    static void showInAppMessage(EventProtocol triggerEvent) {
        showInAppMessage(triggerEvent, null);
    }

    static void showInAppMessage(EventProtocol triggerEvent, @Nullable Activity callingActivity) {
        if (Session.getState() != Session.State.ACTIVE) {
            Log.v("didn't show in-app message because the Session is not active");
            return;
        }
        Activity activity;
        if (callingActivity != null) {
            activity = callingActivity;
        } else {
            activity = TaskManager.currentVisibleActivity();
        }
        if (activity == null) {
            Log.v("didn't show in-app message because the parent Activity was not found");
            return;
        }
        InAppMessageManager.getInstance().showMessageIfAvailable(activity, triggerEvent);
    }

    /**
     * Checked again here because a queued or async call may arrive after another one already
     * activated the session.
     */
    private static void startSession() {
        if (!Session.isNeedActivate()) {
            return;
        }

        // The AAID result arrives through a callback and is stored whenever it comes; activation
        // does not wait for it.
        if (AAIDUtil.getAaidCollectionFlag()) {
            AAIDUtil.retrieveAAID(Utils.getApplication(), new AAIDUtil.Callback() {
                @Override
                public void onRetrieveAAID(String aaid) {
                    Log.v("AAID: " + aaid);
                    Config.setAAID(aaid);
                }
            });
        }

        // Without a token the session is not activated; a later call after the token is set is
        // needed.
        if (Config.getToken().isEmpty()) {
            Log.v("When working on the cross platform, Unity/Cordova/Cocos2d-x, ActivityTracker is "
                    + "started and call Session.activate() before setting token");
            return;
        }
        OccurrenceTriggerCounter.reset();
        Tracker.trackMoveToForeground();
        Session.activate();
    }

    /**
     * With isAsync the start runs on the same executor as the lifecycle commands, so it cannot
     * overlap them.
     */
    static void startSession(boolean isAsync) {
        if (isAsync) {
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    startSession();
                }
            });
        } else {
            startSession();
        }
    }
}
