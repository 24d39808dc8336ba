package io.repro.android;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The ID of this install of the app (the SDK's idfv): made once and kept in preferences.
 */
final class DeviceID {
    private static final String PREFERENCE_NAME = "io.repro.android.DeviceID";
    private static final String KEY = "id";

    /**
     * Synchronized so two first calls can't each make and store a different ID.
     */
    static synchronized String get() {
        Context context = Utils.getApplication();
        if (context == null) {
            Assert.assertFailed("Failed to get device ID: can't get context.");
            // An empty ID is returned when there is no application yet. With the crash flag on,
            // the assertion throws first.
            return "";
        }
        SharedPreferences pref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        String id = pref.getString(KEY, "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            // commit writes synchronously, so the ID is stored before it is returned and stays the
            // same on later runs.
            pref.edit().putString(KEY, id).commit();
        }
        return id;
    }
}
