/*
 * Runs the SDK session lifecycle as a static state machine that moves from INACTIVE to ACTIVATING
 * to ACTIVE to STOPPING and back to INACTIVE. activate first queues recovery of leftover session
 * directories, then configures, fetches the in-app message list once, and hands it to start. start
 * and stop run on one single-thread executor, so they never overlap and run in the order they are
 * queued. start creates a recovery directory holding responded_at.json and context.json, then
 * turns on messaging, uploads and tracking. The mutable static fields are shared across threads
 * through getters and setters that hold sFieldLock, and every state change is reported to
 * Mediator.
 */
package io.repro.android;

import android.content.Context;

import io.repro.android.event_chunk_upload.EventChunkUploader;
import io.repro.android.event_chunk_upload.EventChunkUploaderList;
import io.repro.android.message.InAppMessageManager;
import io.repro.android.message.data.ImageStore;
import io.repro.android.message.data.MarkupStore;
import io.repro.android.message.data.SilverEggIntegration;
import io.repro.android.message.trigger.Event;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Session {
    /**
     * Upper bound on the app_version string in the context. Longer values are cut by
     * getTrimmedAppVersion.
     */
    private static final int APP_VERSION_LENGTH_MAX = 32;

    /**
     * activate only proceeds from INACTIVE, start moves to ACTIVE, stopImpl only acts from ACTIVE,
     * and flush returns to INACTIVE. The failure paths in activate and start also fall back to
     * INACTIVE.
     */
    static enum State {
        INACTIVE, ACTIVATING, ACTIVE, STOPPING
    }

    /**
     * Guards the mutable static fields below. It is held only for a single read or write, never
     * across other calls.
     */
    private static final Object sFieldLock = new Object();

    private static User user = new User(Config.getUserID());
    /**
     * start and stop both queue here. Because there is one thread, a stop queued after a start
     * sees the state that start left.
     */
    private static ExecutorService executor = Utils.newSingleThreadExecutor("io.repro.android.Session");
    /**
     * Recovery directory of the running session, or null when there is none. SessionRecovery
     * compares against it so it never recovers the live session.
     */
    private static File currentSessionDir;
    private static State state = State.INACTIVE;
    /**
     * Replaced in start with the offset-adjusted time before the recovery directory name is built
     * from it.
     */
    private static Date startedAt = new Date();

    // Whether an in-app message may be shown when the app comes to the foreground.
    private static boolean messageOnActiveEnabled = true;

    /**
     * Marks ACTIVATING right away, so repeated calls return early until the session ends or
     * activation fails. Configuration completes through a callback: on success the message list is
     * fetched once and the session starts, and on failure buffered events are dropped and the
     * state returns to INACTIVE.
     */
    static void activate() {
        if (!isNeedActivate()) {
            return;
        }
        setState(State.ACTIVATING);

        // Queues recovery of earlier sessions before this session's directory exists, so only
        // directories left from previous runs are found.
        SessionRecovery.recover();

        Config.configure(new Config.Callback() {
            @Override
            public void didConfigure(boolean success) {
                if (success) {
                    MessageListFetcher messageListFetcher = MessageListFetcher.getInstance();
                    messageListFetcher.initialize(
                            Config.env.getMessageListAPIURL(),
                            Config.session.getInAppMessageRefetchInterval(),
                            DeviceID.get(),
                            Utils.isFirstLaunchWithinInstallDateRange()
                    );
                    // The request is tagged with the session ID. The callback starts the session
                    // only if the ID is still current, so a reply that arrives after the ID
                    // changed is ignored.
                    messageListFetcher.fetchOnce(Config.getSessionID(), new MessageListFetcher.Callback() {
                        @Override
                        public void onCompleted(final JSONArray body, String targetedSessionID) {
                            if (Config.getSessionID().equals(targetedSessionID)) {
                                Session.start(body);
                            } else {
                                Log.d("Session.activate: Received a message list requested in another session.");
                            }
                        }
                    });

                } else {
                    // No session will consume the events buffered during activation, so they are
                    // discarded.
                    Tracker.clearTmpEvents();
                    Session.setState(State.INACTIVE);
                }
            }
        });
    }

    /**
     * The put calls run in the instance initializer of an anonymous subclass, so they happen
     * during construction. A null argument uses the session ID from the session config. If a put
     * throws, the failure is reported and null is returned.
     */
    public static JSONObject buildContext(String withGivenSessionID) {
        final Context context = Utils.getApplication();
        JSONObject json = null;
        try {
            json = new JSONObject() {
                {
                    put("bundle_id", context.getApplicationInfo().packageName);
                    put("idfv", DeviceID.get());
                    put("user_annotation", Config.getUserID());
                    put("idfa", Config.getAAID());
                    put("production", Config.isProduction());
                    put("device", Config.device);
                    put("os", "android");
                    put("platform", "android");
                    put("os_version", Config.osVersion);
                    put("width", DeviceMonitor.getInstance().getDisplaySize().x);
                    put("height", DeviceMonitor.getInstance().getDisplaySize().y);
                    put("sdk_version", "5.17.0");
                    // Truncated to APP_VERSION_LENGTH_MAX characters, or an empty string when no
                    // version is configured.
                    put("app_version", Session.getTrimmedAppVersion());
                    put("push_token", Config.getPushRegistrationID());
                    put("push_enabled", PushNotification.areNotificationsEnabled(context));
                    put("insight_id", Config.session.getInsightId());
                    put("session_id", withGivenSessionID == null ? Config.session.getSessionId() : withGivenSessionID);
                }
            };
        } catch (JSONException e) {
            Assert.assertFailed("Couldn't build session context: " + e.getLocalizedMessage());
        }

        return json;
    }

    /**
     * Binds the uploader to one session directory and to the current session ID, with the upload
     * interval and time offset taken from Config.
     */
    private static EventChunkUploader buildEventChunkUploader(File sessionDir) {
        return new EventChunkUploader(
                sessionDir,
                Config.getDataUploadIntervalMills(),
                Config.getTimeOffsetMillis(),
                Config.getSessionID()
        );
    }

    public static JSONObject buildUserProfile() {
        JSONObject json = getUser().getClonedProfile();
        return json;
    }

    /**
     * Teardown for a trackable session. It archives and clears in-app message state, forgets
     * tracked notification IDs and old uploaders, tracks the move to background, and runs
     * FileUploader once the log file is written.
     */
    private static void complete() {
        InAppMessageManager inAppMessageManager = InAppMessageManager.getInstance();
        inAppMessageManager.archiveProperties(false);
        inAppMessageManager.clear();

        PushNotification.clearAlreadyTrackedNotificationIDs();
        EventChunkUploaderList.clearAllOldSessionEventChunkUploader();

        Tracker.trackMoveToBackground();
        Log.writeToFile(new Log.LogFileListener() {
            @Override
            public void onWriteCompleted() {
                FileUploader.run();
            }
        });

        // After this, SessionRecovery no longer treats the finished session's directory as live,
        // so a later recover call can package and upload it.
        setCurrentSessionDir(null);
        Log.clear();
    }

    /**
     * Adds the configured time offset to the current time. For example, an offset of 2000 ms turns
     * 10:00:00.000 into 10:00:02.000.
     */
    private static Date fixedSessionStartDate() {
        Date now = new Date();
        Date result = new Date(now.getTime() + Config.getTimeOffsetMillis());
        return result;
    }

    /**
     * Reached from stopImpl after STOPPING is set, and the guard rejects any other state. An
     * untrackable session skips complete but still ends INACTIVE.
     */
    private static void flush() {
        if (getState() != State.STOPPING) {
            Log.d("Didn't flush session because it's still active");
            return;
        }

        Log.d("Flash session");
        if (Config.session.getTrackable()) {
            complete();
        } else {
            Log.w("Didn't save session info because tracking is disabled");
        }
        setState(State.INACTIVE);
    }

    public static File getCurrentSessionDir() {
        synchronized (sFieldLock) {
            return currentSessionDir;
        }
    }

    /**
     * Returns a new Date shifted by the session time offset and leaves the argument unchanged.
     */
    static Date getFixedDate(Date originalDate) {
        Date date = new Date();
        date.setTime(originalDate.getTime() + Config.session.getTimeOffsetMillis());
        return date;
    }

    private static Date getStartedAt() {
        synchronized (sFieldLock) {
            return startedAt;
        }
    }

    static Session.State getState() {
        synchronized (sFieldLock) {
            return state;
        }
    }

    private static String getTrimmedAppVersion() {
        if (Config.getAppVersion() == null) {
            Log.w("Empty version name : The version name must not be empty.\n" +
                    "Please confirm your build.gradle config file.");
            return "";
        }

        // A 40-character version becomes its first 32 characters, and the log shows both the
        // original and the trimmed value.
        if (Config.getAppVersion().length() > APP_VERSION_LENGTH_MAX) {
            String trimmedAppVersion = Config.getAppVersion().substring(0, APP_VERSION_LENGTH_MAX);
            Log.e("Too long version name : The version name must be shorter than " +
                    APP_VERSION_LENGTH_MAX + " characters. It is trimmed to fit within " +
                    APP_VERSION_LENGTH_MAX + " characters.\noriginal: \'" +
                    Config.getAppVersion() + "\'\ntrimmed:  \'" + trimmedAppVersion + '\'');
            return trimmedAppVersion;
        }
        return Config.getAppVersion();
    }

    static User getUser() {
        synchronized (sFieldLock) {
            return user;
        }
    }


    static boolean isEnabledInAppMessagesOnForegroundTransition() {
        synchronized (sFieldLock) {
            return messageOnActiveEnabled;
        }
    }

    /**
     * ACTIVATING, ACTIVE and STOPPING all block a new activation, so only one activation runs at a
     * time.
     */
    static boolean isNeedActivate() {
        return getState() == State.INACTIVE;
    }

    /**
     * Locale, time zone and last session date are recorded only for opted-in users. The last
     * session date is the startedAt value set by start.
     */
    private static void setAdditionalUserInfo() {
        if (OptInStatus.isOptedIn()) {
            getUser().setLocale();
            getUser().setTimeZone();
            getUser().setLastSessionDate(getStartedAt());
        } else {
            Log.v("Didn't track user profile automatically: end user opted out.");
        }
    }

    public static void setCurrentSessionDir(File sessionDir) {
        synchronized (sFieldLock) {
            currentSessionDir = sessionDir;
        }
    }

    static void setEnabledInAppMessagesOnForegroundTransition(boolean enabled) {
        synchronized (sFieldLock) {
            messageOnActiveEnabled = enabled;
        }
    }

    private static void setStartedAt(Date now) {
        synchronized (sFieldLock) {
            startedAt = now;
        }
    }

    /**
     * The lock is released before Mediator is notified, so the listener runs outside it. Mediator
     * is notified even when the state is unchanged.
     */
    private static void setState(State aState) {
        Log.i("Session state: " + aState.toString());
        synchronized (sFieldLock) {
            state = aState;
        }

        Mediator.sessionStateChanged();
    }

    /**
     * The directory is named after startedAt formatted down to milliseconds, so mkdir fails if
     * that name already exists or the parent is missing. The method returns true only when both
     * responded_at.json (time offset and compression flag) and context.json are saved.
     */
    private static boolean setUpSessionRecovery() {
        File recoveryDir = new File(Utils.getPendingRecoveryDir(), Utils.formatDateInyyyyMMddHHmmssSSS(startedAt));
        if (!recoveryDir.mkdir()) {
            Log.v("Failed to create session directory.");
            return false;
        }
        // Set before any file is written, so start's failure path can find and delete a partly
        // written directory, and SessionRecovery skips it meanwhile.
        Session.setCurrentSessionDir(recoveryDir);
        final JSONObject respondedJson;
        try {
            respondedJson = new JSONObject() {
                {
                    put("responded_at", Config.session.getTimeOffsetMillis());
                    put("allow_data_compression", Config.isAllowDataCompression());
                }
            };
        } catch (JSONException e) {
            Assert.assertFailed("Failed to build json for responded at json", e);
            return false;
        }
        try {
            Utils.saveJsonToFile(respondedJson, new File(recoveryDir, "responded_at.json"), false);
            Utils.saveJsonToFile(buildContext(null), new File(recoveryDir, "context.json"), false);
            return true;
        } catch (IOException e) {
            Assert.assertFailed("Failed to save json to file", e);
        }
        return false;
    }

    static void setUser(User user) {
        synchronized (sFieldLock) {
            Session.user = user;
        }
    }

    /**
     * Runs on the session executor. The order is: start time, recovery directory, buffered events,
     * user info, ACTIVE, then message refetch, crash reporter, integration settings, uploads,
     * in-app messages, first launch and pending push notifications. If recovery setup fails, the
     * directory is deleted, buffered events are dropped and the state returns to INACTIVE.
     */
    private static void start(final JSONArray inAppMessagesJson) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Must come before setUpSessionRecovery, because the directory name and the last
                // session date both come from startedAt.
                setStartedAt(fixedSessionStartDate());
                boolean isSuccessful = setUpSessionRecovery();
                if (isSuccessful) {
                    Log.v("Succeeded to set up session recovery dir and files");
                } else {
                    Assert.assertFailed("Failed to set up recovery session");
                    File currentSessionDirectory = getCurrentSessionDir();
                    if (currentSessionDirectory != null) {
                        Utils.deleteFile(currentSessionDirectory);
                        setCurrentSessionDir(null);
                    }
                    Tracker.clearTmpEvents();
                    setState(State.INACTIVE);
                    return;
                }
                // Buffered events are written only once the recovery directory is set up, and
                // before the state becomes ACTIVE.
                Tracker.writeTemporaryEventsToFile();
                setAdditionalUserInfo();

                Log.d("Start new session");
                setState(State.ACTIVE);

                if (Config.session.getInAppMessageRefetchable()) {
                    // Periodic refetch with the same session-ID guard as activate. A matching
                    // reply replaces the current message list.
                    MessageListFetcher.getInstance().start(Config.getSessionID(), new MessageListFetcher.Callback() {
                        @Override
                        public void onCompleted(final JSONArray body, String targetedSessionID) {
                            if (Config.getSessionID().equals(targetedSessionID)) {
                                InAppMessageManager.getInstance().resetupMessageList(body);
                            } else {
                                Log.d("Session.start: Received a message list requested in another session.");
                            }
                        }
                    });
                }

                CrashReporter.onSessionStart(getStartedAt(), Config.session.getInsightId());
                Config.Session.SilverEggSetting silverEgg = Config.session.getSilverEgg();
                SilverEggIntegration.setDomain(silverEgg.domain);
                SilverEggIntegration.setMerchantId(silverEgg.merchantId);

                MarkupStore.getInstance().setInAppMessageRefetchable(Config.session.getInAppMessageRefetchable());

                // Remote config handling, file uploads and the event chunk uploader run only for
                // opted-in users.
                if (OptInStatus.isOptedIn()) {
                    // handle remote config
                    Config.remoteConfigStorage.handleReceivedRemoteConfig(Config.session.getReceivedRawRemoteConfig());
                    FileUploader.run();
                    File sessionDir = getCurrentSessionDir();
                    if (sessionDir != null) {
                        EventChunkUploader uploader = buildEventChunkUploader(sessionDir);
                        // Registered under the directory name so that SessionRecovery can find
                        // this uploader and stop it before recovering that directory.
                        EventChunkUploaderList.put(sessionDir.getName(), uploader);
                        uploader.run();
                    } else {
                        Log.v("Session: Because of failing to get current session dir, EventChunkUploader will not run.");
                    }
                }

                ImageStore.setImageDownloadTimeout(Config.session.getImageDownloadTimeout());
                InAppMessageManager inAppMessageManager = InAppMessageManager.getInstance();
                inAppMessageManager.unarchiveProperties();
                inAppMessageManager.setArchivePropertiesEnabled(Config.env.getInAppArchivable());
                inAppMessageManager.refreshUnseenMessages(inAppMessagesJson);
                // A foreground message needs both the enabled flag and opt-in.
                // startBackgroundDownload below runs either way.
                if (isEnabledInAppMessagesOnForegroundTransition()) {
                    if (OptInStatus.isOptedIn()) {
                        Mediator.showInAppMessage(Event.createInternalAppCameToForegroundEvent());
                    } else {
                        Log.v("Didn't show in app message: end user opted out.");
                    }
                }
                inAppMessageManager.startBackgroundDownload();

                // markFirstLaunch runs whatever the range and opt-in checks decide, so first
                // launch is judged only once. A user who is out of range or opted out at that
                // moment never gets the event later.
                if (Utils.isFirstLaunch()) {
                    Utils.markFirstLaunch();
                    if (Utils.isInstallDateWithinFirstLaunchTrackRange()) {
                        if (OptInStatus.isOptedIn()) {
                            Tracker.trackFirstLaunch();
                        } else {
                            Log.v("Didn't track first launch event: end user opted out.");
                        }
                    } else {
                        Log.d("Didn't track first launch because install date is out of range.");
                    }
                }

                if (OptInStatus.isOptedIn()) {
                    PushNotification.trackPushNotificationsThatHaveNotYetBeenTrackedButHaveBeenSaved();
                }
            }
        });
    }

    /**
     * Queued behind any pending start. The fetch-cycle reset and the crash reporter call run even
     * when stopImpl returns early.
     */
    static void stop() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Config.remoteConfigStorage.resetFetchCycle();

                stopImpl();
                CrashReporter.onSessionStop();
            }
        });
    }

    /**
     * Only an ACTIVE session stops. STOPPING is set before flush so that flush's guard passes, and
     * flush then ends in INACTIVE.
     */
    private static void stopImpl() {
        if (getState() != State.ACTIVE) {
            return;
        }

        Log.d("Stop session");
        setState(State.STOPPING);
        InAppMessageManager.getInstance().stopBackgroundDownload();
        flush();
    }
}
