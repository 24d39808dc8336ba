package io.repro.android.remoteconfig;

import android.content.Context;
import android.content.SharedPreferences;

import io.repro.android.Log;
import io.repro.android.Utils;

import org.json.JSONObject;

/**
 * Keeps the remote config that the server sends with the configuration, in preferences. One
 * received config is taken per fetch cycle; a session's stop opens the next cycle.
 */
public final class RemoteConfigStorage {
    static final String PREFERENCE_NAME = "io.repro.android.RemoteConfig";
    static final String KEY_VALUES = "values";

    /**
     * Guarded by the synchronized methods.
     */
    private boolean mFetchedInThisCycle = false;

    private SharedPreferences preferences() {
        return Utils.getApplication().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public synchronized void handleReceivedRemoteConfig(JSONObject remoteConfig) {
        // Only the first non-null config of a cycle is stored. Later ones are dropped until
        // resetFetchCycle.
        if (remoteConfig == null || mFetchedInThisCycle) {
            return;
        }
        mFetchedInThisCycle = true;
        // Replaces the stored config; apply writes it to disk asynchronously.
        preferences().edit().putString(KEY_VALUES, remoteConfig.toString()).apply();
        Log.d("Remote config received: " + remoteConfig);
    }

    public synchronized void resetFetchCycle() {
        mFetchedInThisCycle = false;
    }

    /**
     * Drops the stored remote config; with keepFetchCycle false the next received one is taken
     * at once.
     */
    public synchronized void forceReset(boolean keepFetchCycle) {
        // With keepFetchCycle true, a config already taken in this cycle still blocks the next one
        // until the cycle is reset.
        preferences().edit().remove(KEY_VALUES).apply();
        if (!keepFetchCycle) {
            mFetchedInThisCycle = false;
        }
    }
}
