/*
 * Obtains the Firebase push registration token and records when push notifications are opened. The
 * token lookup prefers FirebaseMessaging.getToken() found through reflection and falls back to
 * FirebaseInstanceId. Either path hands the token to the Callback asynchronously; on any failure
 * it only logs and returns. An opened notification is sent to Tracker at once while the session is
 * active; otherwise it is queued in default shared preferences as indexed id and timestamp
 * entries. A later replay reports the queue with the original times and then clears it. Loading
 * the class deletes the old V1 queue keys.
 */
package io.repro.android;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import util001.framework.init.StringPoolI;

/**
 * プッシュ通知機能
 */
public final class PushNotification {

    /**
     * Guards sAlreadyTrackedNotificationIDs, which holds every ID sent to Tracker in this process.
     * Entries leave the list only through clearAlreadyTrackedNotificationIDs.
     */
    static final Object sAlreadyTrackedNotificationIDsLock = new Object();
    static ArrayList<String> sAlreadyTrackedNotificationIDs = new ArrayList<>();

    static {
        // Runs once when the class is first loaded; any failure inside is swallowed.
        PersistentStore.removeV1PersistentStore();
    }

    /**
     * Receives the token from a Task completion listener. Because no executor is given, Google
     * Play services calls it on the main thread.
     */
    interface Callback {
        void didRegistered(String registrationId);
    }

    static boolean areNotificationsEnabled(Context context) {
        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        return manager.areNotificationsEnabled();
    }

    /**
     * Uses FirebaseMessaging when it provides getToken(), otherwise falls back to FirebaseInstanceId.
     */
    static void getPushRegistrationId(final Callback callback) {
        // Both the class and its getToken method must exist. A FirebaseMessaging without getToken
        // falls through to the instance-ID path.
        if (isFirebaseMessagingAvailableAndHasGetToken()) {
            Log.d("FirebaseMessaging found");
            getPushRegistrationId_UsingFirebaseMessaging(callback);
        } else if (isFirebaseInstanceIdAvailable()) {
            Log.d("FirebaseInstanceId found");
            getPushRegistrationId_UsingFirebaseInstanceId(callback);
        } else {
            // The callback is never invoked in this case.
            Log.w("FirebaseMessaging & FirebaseInstanceId libraries both not found");
        }
    }

    private static void getPushRegistrationId_UsingFirebaseInstanceId(final Callback callback) {
        Task<InstanceIdResult> instanceIdTask;
        try {
            FirebaseInstanceId instanceId = FirebaseInstanceId.getInstance();
            if (instanceId == null) {
                Log.w("FirebaseInstanceId Instance is null.");
                return;
            }

            // NoSuchMethodError is caught because a FirebaseInstanceId without getInstanceId()
            // fails at link time, not with an exception.
            instanceIdTask = instanceId.getInstanceId();
        } catch (java.lang.NoSuchMethodError e) {
            // link legacy method by FCM library
            Log.w("Method getInstanceId() not found. Using older versions of 'FirebaseInstanceId'?");
            return;
        }

        instanceIdTask.addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                String token;
                // On a failed task or a null result, the callback is never called.
                if (!task.isSuccessful()) {
                    Log.e("getInstanceId failed", task.getException());
                    return;
                }

                InstanceIdResult result = task.getResult();
                if (result == null) {
                    Log.e("InstanceIdResult is null");
                    return;
                }

                token = result.getToken();
                Log.v("Successfully acquired push token with FirebaseInstanceId library link legacy method");
                callback.didRegistered(token);
            }
        });
    }

    /**
     * Resolved by reflection so this code holds no compile-time reference to FirebaseMessaging.
     * Every failure logs and returns without calling the callback.
     */
    private static void getPushRegistrationId_UsingFirebaseMessaging(final Callback callback) {
        // Use reflection to load the classpath to find the method:
        // Task<String> task = FirebaseMessaging.getInstance().getToken();

        Task<String> getTokenTask = null;
        try {
            Class<?> clazz = Class.forName("com.google.firebase.messaging.FirebaseMessaging");
            // FirebaseMessaging.getInstance()
            Method getInstanceMethod = clazz.getMethod("getInstance");
            // FirebaseMessaging.getToken()
            Method getTokenMethod = clazz.getMethod("getToken");

            // FirebaseMessaging.getInstance()
            Object firebaseMessagingInstance = getInstanceMethod.invoke(null);
            if (firebaseMessagingInstance == null) {
                Log.w("FirebaseMessaging.getInstance() was null when accessing via reflection.");
                return;
            }

            // FirebaseMessaging.getInstance().getToken()
            Object taskObj = getTokenMethod.invoke(firebaseMessagingInstance);
            if (!(taskObj instanceof Task)) {
                Log.w("FirebaseMessaging.getInstance().getToken() was not Task<String> when accessing via reflection.");
                return;
            }
            // Only the Task type is verified, not its generic argument; the String check happens
            // on the result below.
            getTokenTask = (Task<String>) taskObj;
        } catch (ClassNotFoundException e) {
            Log.w("com.google.firebase.messaging.FirebaseMessaging not found at runtime");
            return;
        } catch (NoSuchMethodException e) {
            Log.w("Method not found on FirebaseMessaging reflection: " + e);
            return;
        } catch (IllegalAccessException e) {
            Log.w("IllegalAccessException while accessing FirebaseMessaging via reflection: " + e);
            return;
        } catch (IllegalArgumentException e) {
            Log.w("IllegalArgumentException while accessing FirebaseMessaging via reflection: " + e);
            return;
        } catch (InvocationTargetException e) {
            Log.w("InvocationTargetException while accessing FirebaseMessaging via reflection: " + e);
            return;
        } catch (Throwable e) {
            Log.w("Throwable catched while accessing FirebaseMessaging via reflection: " + e);
            return;
        }

        getTokenTask.addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (!task.isSuccessful()) {
                    Log.e("FirebaseMessaging.getInstance().getToken() task failed: " + task.getException());
                    return;
                }

                String result = task.getResult();
                // isInstance returns false for null, so this one check rejects both a null and a
                // non-String token.
                if (!(String.class.isInstance(result))) {
                    Log.e("FirebaseMessaging.getInstance().getToken() result is null or not a string type");
                    return;
                }

                // successfully acquired push token
                Log.v("Successfully acquired push token with FirebaseMessaging reflection method");
                callback.didRegistered(result);
            }
        });
    }

    private static boolean isFirebaseInstanceIdAvailable() {
        try {
            Class.forName("com.google.firebase.iid.FirebaseInstanceId");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    private static boolean isFirebaseMessagingAvailableAndHasGetToken() {
        try {
            Class<?> clazz = Class.forName("com.google.firebase.messaging.FirebaseMessaging");
            Method getTokenMethod = clazz.getMethod("getToken");
            // getMethod throws rather than returning null, so this returns true whenever the
            // lookup succeeds; any throwable gives false.
            return getTokenMethod != null;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * 通知が開封された事をトラックする．
     *
     * <p>セッションが有効でない場合は保存し，後でトラックする．
     * 既にトラック済み，または保存済みのノティフィケーションIDは無視する．</p>
     *
     * @param context Context
     * @param pushNotificationId ノティフィケーションID
     */
    public static synchronized void trackNotificationOpened(Context context, String pushNotificationId) {
        if (context == null) {
            Assert.assertFailed("Failed to track notification: Context is null");
            return;
        }

        if (pushNotificationId == null || pushNotificationId.equals("")) {
            Log.w("Notification ID cannot be null or empty");
            return;
        }

        // The queue is checked first, then the in-memory list, so an ID is neither queued twice
        // nor tracked twice in this process. A queued ID is also not tracked directly once the
        // session becomes active; it is reported by the replay instead.
        if (PersistentStore.contains(context, pushNotificationId)) {
            return;
        }
        if (isAlreadyTrackedNotificationID(pushNotificationId)) {
            return;
        }

        // Only the ACTIVE state tracks immediately. Any other state queues the ID with the current
        // time, so the replay reports when it was actually opened.
        if (Session.getState() == Session.State.ACTIVE) {
            Tracker.trackOpenPushNotification(pushNotificationId);
            addAlreadyTrackedNotificationID(pushNotificationId);
        } else {
            PersistentStore.add(context, new PersistentPushNotification(pushNotificationId, new Date()));
        }
    }

    /*package*/static void trackPushNotificationsThatHaveNotYetBeenTrackedButHaveBeenSaved() {
        Application app = Utils.getApplication();
        // Without an application context the queue is left untouched for a later call.
        if (app == null) {
            Log.v("PushNotification: failed to get context");
            return;
        }
        for (PersistentPushNotification openedNotification : PersistentStore.load(app)) {
            String pushNotificationId = openedNotification.getPushNotificationId();
            Date trackedAt = openedNotification.getTrackedAt();
            // load already drops slots with an empty id or an unparsable date; this guards the
            // values once more.
            if (pushNotificationId == null || pushNotificationId.isEmpty() || trackedAt == null) {
                Log.v("PushNotification: value is null or empty.");
                continue;
            }
            // The saved time is passed along, and the ID is remembered so that reopening the same
            // notification is ignored.
            Tracker.trackOpenPushNotification(pushNotificationId, trackedAt);
            addAlreadyTrackedNotificationID(pushNotificationId);
        }
        // Clears every slot after the loop, including slots skipped above.
        PersistentStore.clear(app);
    }

    private static void addAlreadyTrackedNotificationID(String notificationID) {
        synchronized (sAlreadyTrackedNotificationIDsLock) {
            sAlreadyTrackedNotificationIDs.add(notificationID);
        }
    }

    private static boolean isAlreadyTrackedNotificationID(String notificationID) {
        synchronized (sAlreadyTrackedNotificationIDsLock) {
            return sAlreadyTrackedNotificationIDs.contains(notificationID);
        }
    }

    static void clearAlreadyTrackedNotificationIDs() {
        synchronized (sAlreadyTrackedNotificationIDsLock) {
            sAlreadyTrackedNotificationIDs.clear();
        }
    }

    /**
     * Immutable pair of a notification ID and the time it was opened, used both to write and to
     * read queue entries.
     */
    private static final class PersistentPushNotification {
        private final String mPushNotificationId;
        private final Date mTrackedAt;

        PersistentPushNotification(String pushNotificationId, Date trackedAt) {
            mPushNotificationId = pushNotificationId;
            mTrackedAt = trackedAt;
        }

        String getPushNotificationId() {
            return mPushNotificationId;
        }

        Date getTrackedAt() {
            return mTrackedAt;
        }
    }

    private static class PersistentStore {
        private static final String OPENED_NOTIFICATION_KEY_BASE_V1 = "io.repro.android.notification.OPENED_NOTIFICATION_KEY_BASE";
        private static final String OPENED_NOTIFICATION_KEY_BASE_V2 = "io.repro.android.notification.OPENED_NOTIFICATION_KEY_BASE_V2";

        static synchronized void add(Context context, PersistentPushNotification openedNotification) {
            try {
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = pref.edit();

                // The count key holds the number of slots. The new entry goes at index count, then
                // count is incremented; for example, count 2 writes slot 2 and stores 3. commit()
                // writes synchronously, and an exception silently drops the entry.
                int notificationCount = pref.getInt(countKey(OPENED_NOTIFICATION_KEY_BASE_V2), 0);
                editor.putInt(countKey(OPENED_NOTIFICATION_KEY_BASE_V2), notificationCount + 1);
                editor.putString(idKey(OPENED_NOTIFICATION_KEY_BASE_V2, notificationCount), openedNotification.getPushNotificationId());
                editor.putString(trackedAtKey(OPENED_NOTIFICATION_KEY_BASE_V2, notificationCount), Utils.formatDateInyyyyMMddHHmmssSSS(openedNotification.getTrackedAt()));
                editor.commit();
            } catch (Exception exception) {
            }
        }

        static synchronized void clear(Context context) {
            try {
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = pref.edit();

                // Removes slots 0 to count-1 and then the count key itself, so a later add starts
                // again at index 0.
                int notificationCount = pref.getInt(countKey(OPENED_NOTIFICATION_KEY_BASE_V2), 0);
                for (int i = 0; i < notificationCount; i++) {
                    editor.remove(idKey(OPENED_NOTIFICATION_KEY_BASE_V2, i));
                    editor.remove(trackedAtKey(OPENED_NOTIFICATION_KEY_BASE_V2, i));
                }
                editor.remove(countKey(OPENED_NOTIFICATION_KEY_BASE_V2));
                editor.commit();
            } catch (Exception exception) {
            }
        }

        static synchronized boolean contains(Context context, String pushNotificationId) {
            try {
                // Does a full load and a linear scan on every call; any exception gives false.
                ArrayList<PersistentPushNotification> list = load(context);
                for (PersistentPushNotification persistentPushNotification : list) {
                    if (pushNotificationId.equals(persistentPushNotification.getPushNotificationId())) {
                        return true;
                    }
                }
            } catch (Exception exception) {
            }
            return false;
        }

        /**
         * The count, id and timestamp keys are all built from one base name, so changing a base or
         * format leaves previously stored entries unread.
         */
        private static String countKey(String base) {
            return String.format(Locale.US, StringPoolI.COUNT_KEY_FORMAT, base);
        }

        private static String idKey(String base, int length) {
            return String.format(Locale.US, StringPoolI.ID_KEY_FORMAT, base, length);
        }

        static synchronized ArrayList<PersistentPushNotification> load(Context context) {
            // Slots with an empty id or timestamp, or a date that does not parse, are skipped. An
            // exception stops the scan and returns the entries read so far.
            ArrayList<PersistentPushNotification> openedNotifiations = new ArrayList<PersistentPushNotification>();
            try {
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                int notificationCount = pref.getInt(countKey(OPENED_NOTIFICATION_KEY_BASE_V2), 0);
                for (int i = 0; i < notificationCount; i++) {
                    String id = pref.getString(idKey(OPENED_NOTIFICATION_KEY_BASE_V2, i), "");
                    String trackedAt = pref.getString(trackedAtKey(OPENED_NOTIFICATION_KEY_BASE_V2, i), "");
                    if (id.isEmpty() || trackedAt.isEmpty()) {
                        continue;
                    }
                    Date date = Utils.parseStringAsyyyyMMddHHmmssSSSFormatDate(trackedAt);
                    if (date == null) {
                        continue;
                    }
                    PersistentPushNotification openedNotification = new PersistentPushNotification(id, date);
                    openedNotifiations.add(openedNotification);
                }
            } catch (Exception exception) {
            }
            return openedNotifiations;
        }

        /**
         * Uses the same key scheme with the V1 base. apply() removes these keys asynchronously.
         */
        static void removeV1PersistentStore() {
            try {
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Utils.getApplication());
                SharedPreferences.Editor editor = pref.edit();

                int notificationCount = pref.getInt(countKey(OPENED_NOTIFICATION_KEY_BASE_V1), 0);
                for (int i = 0; i < notificationCount; i++) {
                    editor.remove(idKey(OPENED_NOTIFICATION_KEY_BASE_V1, i));
                    editor.remove(trackedAtKey(OPENED_NOTIFICATION_KEY_BASE_V1, i));
                }
                editor.remove(countKey(OPENED_NOTIFICATION_KEY_BASE_V1));
                editor.apply();
            } catch (Exception exception) {
            }
        }

        /**
         * Formats the timestamp key for slot index length under the given base.
         */
        private static String trackedAtKey(String base, int length) {
            return String.format(Locale.US, StringPoolI.TRACKED_AT_KEY_FORMAT, base, length);
        }
    }
}
