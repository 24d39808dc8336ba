/*
 * Decides whether the end user is opted in, preferring a flag stored in shared preferences and
 * falling back to a default read from the app's manifest metadata. Each source is read lazily on
 * first use and then cached in a static instance. setOptedIn always persists the new flag, but it
 * runs a side effect only when the effective status actually flips. Opting out resets remote
 * config and deletes the current session directory; opting in clears the log and starts a session
 * with the configured token.
 */
package io.repro.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

public final class OptInStatus {
    private static OptInStatus.StoredStates sStoredStates = new OptInStatus.StoredStates();
    private static OptInStatus.DefaultStatus sDefaultStatus = new OptInStatus.DefaultStatus();

    /**
     * Runs after the stored flag has already become false. It deletes the session directory on
     * disk and sets the reference to null, so later code finds no current session directory.
     */
    private static void didOptOut() {
        Log.v("OptInStatus: OPTIN -> OPTOUT");
        Config.remoteConfigStorage.forceReset(false);
        if (Session.getCurrentSessionDir() != null) {
            Utils.deleteFile(Session.getCurrentSessionDir());
            Session.setCurrentSessionDir(null);
        }

    }

    /**
     * Runs after the stored flag has already become true, so the session it starts sees the user
     * as opted in.
     */
    private static void didOptIn() {
        Log.v("OptInStatus: OPTOUT -> OPTIN");
        Log.clear();
        Repro.startSession(Config.getToken());
    }

    /**
     * A non-null stored value always wins; the manifest default is used only when nothing has been
     * saved yet. Either lookup may read from disk on its first call.
     */
    public static synchronized boolean isOptedIn() {
        return sStoredStates.isOptedIn() != null ? sStoredStates.isOptedIn() : sDefaultStatus.isOptedIn();
    }

    static synchronized void setOptedIn(boolean bool) {
        // The previous status must be captured before saving. For example, with a default of true
        // and nothing stored, setOptedIn(false) gives previous true and new false, so didOptOut
        // runs. A later setOptedIn(true) gives previous false, so didOptIn runs. Calling
        // setOptedIn(true) first would store true and trigger nothing.
        boolean prevOptIn = isOptedIn();
        sStoredStates.setOptedIn(bool);
        if (!prevOptIn && bool) {
            didOptIn();
        } else if (prevOptIn && !bool) {
            didOptOut();
        }

    }

    static class DefaultStatus {
        private static final String METADATA_KEY_OPT_IN_DEFAULT = "io.repro.android.EndUserOptInDefault";
        private boolean mSyncedWithMetadata = false;
        private boolean mOptInDefault = false;

        DefaultStatus() {
        }

        private void load() {
            Bundle metaData = Utils.getMetaData();
            // A missing key and a non-boolean value both give a default of opted in; only an
            // explicit boolean false makes the default false.
            if (metaData != null && metaData.containsKey("io.repro.android.EndUserOptInDefault")) {
                Object obj = metaData.get("io.repro.android.EndUserOptInDefault");
                if (obj instanceof Boolean) {
                    this.mOptInDefault = (Boolean)obj;
                } else {
                    Log.e("metadata 'io.repro.android.EndUserOptInDefault' must be boolean type.");
                    this.mOptInDefault = true;
                }
            } else {
                this.mOptInDefault = true;
            }

            // The instance is static, so the metadata is parsed at most once per process.
            this.mSyncedWithMetadata = true;
        }

        boolean isOptedIn() {
            if (!this.mSyncedWithMetadata) {
                this.load();
            }

            return this.mOptInDefault;
        }
    }

    static class StoredStates {
        private static final String PREFERENCE_NAME = "io.repro.android.OptInStatus";
        private static final String PREFERENCE_KEY_OPTED_IN = "OptedIn";
        private boolean mSyncedWithSharedPreferences = false;
        private Boolean mOptedIn = null;

        StoredStates() {
        }

        private void load() {
            Context appContext = Utils.getApplication();
            SharedPreferences preferences = appContext.getSharedPreferences("io.repro.android.OptInStatus", 0);
            // The contains check keeps "never set" (null) apart from an explicit false, which lets
            // the outer class fall back to the default. The getBoolean fallback is never used here
            // because the key is known to exist.
            if (preferences.contains("OptedIn")) {
                this.mOptedIn = preferences.getBoolean("OptedIn", true);
            } else {
                this.mOptedIn = null;
            }

            this.mSyncedWithSharedPreferences = true;
        }

        private void save() {
            Context appContext = Utils.getApplication();
            SharedPreferences preferences = appContext.getSharedPreferences("io.repro.android.OptInStatus", 0);
            SharedPreferences.Editor preferenceEditor = preferences.edit();
            // mOptedIn is non-null because setOptedIn assigns it just before. apply() writes
            // asynchronously while the cache already holds the new value, so the instance counts
            // as synced at once.
            preferenceEditor.putBoolean("OptedIn", this.mOptedIn);
            preferenceEditor.apply();
            this.mSyncedWithSharedPreferences = true;
        }

        Boolean isOptedIn() {
            if (!this.mSyncedWithSharedPreferences) {
                this.load();
            }

            return this.mOptedIn;
        }

        void setOptedIn(boolean bool) {
            this.mOptedIn = bool;
            this.save();
        }
    }
}
