/*
 * Holds the SDK's shared settings as static state and runs the startup configuration handshake.
 * setup reads a bundled JSON asset once to fill the Env endpoints, credentials and flags.
 * configure then either parses a local asset, or posts device and user parameters to the session
 * config URL on ReproThread, and parseResponse copies the reply into the shared Session. Failed or
 * malformed replies go through retry, which calls configure again after growing delays, at most
 * three times. Every final outcome passes through didConfigure, which reports to the callback and
 * resets the retry counter.
 */
package io.repro.android;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import io.repro.android.remoteconfig.RemoteConfigStorage;
import io.repro.android.util.HTTPConnection;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Configurations managed across the SDK.
 */
public final class Config {

    //region Properties

    static String getAppVersion() {
        // Returns an empty string instead of throwing when there is no application or the package
        // info cannot be found, so callers that build request parameters always get a non-null
        // value.
        if (Utils.getApplication() == null) {
            Assert.assertFailed("Utils.getApplication() should not be null");
            return "";
        }
        try {
            return Utils.getApplication().getPackageManager().getPackageInfo(
                    Utils.getApplication().getPackageName(),0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Assert.assertFailed("versionName was not found");
            return "";
        }
    }

    /**
     * Built once when the class loads, from the maker and model joined by a comma. If the product
     * name contains "sdk", ",emulator" is appended, so maker X and model Y give "X,Y,emulator".
     */
    final static String device = Build.MANUFACTURER + "," + Build.MODEL + (Build.PRODUCT.contains("sdk") ? ",emulator" : "");
    final static String osVersion = Build.VERSION.RELEASE;

    /**
     * Uses the locale's toString form, for example "en_US", taken from the application's current
     * resource configuration.
     */
    static String getLocale() {
        if (Utils.getApplication() == null) {
            Assert.assertFailed("Utils.getApplication() should not be null");
            return "";
        }
        return Utils.getApplication().getResources().getConfiguration().locale.toString();
    }

    /**
     * API token sent with the config request; it stays empty until setToken is called.
     */
    private static String token = "";
    /**
     * In-memory cache of the user ID. An empty value means it has not yet been loaded from
     * preferences or set, and getUserID reloads it lazily.
     */
    private static String userId = "";

    /**
     * Session settings received from the configuration response.
     */
    static final class Session {

        /**
         * Plain mutable holder filled in place by setSilverEgg, so a reference obtained from
         * getSilverEgg sees later updates without any locking.
         */
        public static class SilverEggSetting {
            public String domain;
            public String merchantId;
        }

        /**
         * Each field starts at the value parseResponse falls back to when the server omits the
         * key, because sessionDefaults is a fresh instance whose getters return these initial
         * values.
         */
        private int appId = 0;
        private boolean trackable = false;
        private long timeOffsetMillis = 0;
        private int imageDownloadTimeout = 0;
        private JSONObject receivedRawRemoteConfig = null;
        /**
         * Defaults to 3000 ms; the setter also maps zero or negative values back to this default.
         */
        private int dataUploadIntervalMills = DEFAULT_DATA_UPLOAD_INTERVAL_MILLS;
        private String sessionId = "";
        private int insightId = 0;
        private SilverEggSetting silverEgg = new SilverEggSetting();
        private boolean inAppMessageRefetchable = true;
        /**
         * Defaults to 180000 ms, the three-minute refetch period.
         */
        private int inAppMessageRefetchInterval = DEFAULT_IN_APP_MESSAGE_REFETCH_INTERVAL_MILLIS;
        private boolean allowDataCompression = false;

        /**
         * Every accessor in this class is synchronized on the instance, so a single read or write
         * is atomic, but a sequence of calls such as parseResponse's updates is not applied as one
         * unit.
         */
        synchronized int getAppId() {
            return this.appId;
        }

        synchronized void setAppId(int appId) {
            this.appId = appId;
        }

        synchronized boolean getTrackable() {
            return this.trackable;
        }

        synchronized void setTrackable(boolean trackable) {
            this.trackable = trackable;
        }

        synchronized long getTimeOffsetMillis() {
            return this.timeOffsetMillis;
        }

        synchronized void setTimeOffsetMillis(long timeOffsetMillis) {
            this.timeOffsetMillis = timeOffsetMillis;
        }

        synchronized int getImageDownloadTimeout() {
            return this.imageDownloadTimeout;
        }

        synchronized void setImageDownloadTimeout(int imageDownloadTimeout) {
            this.imageDownloadTimeout = imageDownloadTimeout;
        }

        synchronized JSONObject getReceivedRawRemoteConfig() {
            return this.receivedRawRemoteConfig;
        }

        synchronized void setReceivedRawRemoteConfig(JSONObject receivedRawRemoteConfig) {
            this.receivedRawRemoteConfig = receivedRawRemoteConfig;
        }

        synchronized int getDataUploadIntervalMills() {
            return this.dataUploadIntervalMills;
        }

        /**
         * A zero or negative interval from the server falls back to the default, so a
         * data_upload_interval of 0 gives 3000 ms and a value of 5000 is kept as is.
         */
        synchronized void setDataUploadIntervalMills(int millis) {
            if (millis <= 0) {
                this.dataUploadIntervalMills = DEFAULT_DATA_UPLOAD_INTERVAL_MILLS;
            } else {
                this.dataUploadIntervalMills = millis;
            }
        }

        synchronized String getSessionId() {
            return sessionId;
        }

        synchronized void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        synchronized int getInsightId() {
            return insightId;
        }

        synchronized void setInsightId(int insightId) {
            this.insightId = insightId;
        }

        synchronized SilverEggSetting getSilverEgg() {
            return silverEgg;
        }

        /**
         * optString yields an empty string for an absent key, so an empty object leaves both
         * fields as "" rather than null.
         */
        synchronized void setSilverEgg(JSONObject obj) {
            silverEgg.domain = obj.optString("domain");
            silverEgg.merchantId = obj.optString("merchant_id");
        }

        synchronized boolean getInAppMessageRefetchable() {
            return inAppMessageRefetchable;
        }

        synchronized void setInAppMessageRefetchable(boolean flag) {
            inAppMessageRefetchable = flag;
        }

        synchronized int getInAppMessageRefetchInterval() {
            return inAppMessageRefetchInterval;
        }

        synchronized void setInAppMessageRefetchInterval(int millis) {
            inAppMessageRefetchInterval = millis;
        }

        public synchronized boolean isAllowDataCompression() {
            return allowDataCompression;
        }

        synchronized void setAllowDataCompression(boolean allowDataCompression) {
            this.allowDataCompression = allowDataCompression;
        }
    }

    /**
     * Never modified; it serves only as the source of fallback values, so a key missing from a
     * response resets the setting to its initial value instead of keeping the value from an
     * earlier response.
     */
    private static final Session sessionDefaults = new Session();

    /**
     * The live session settings read by the static getters below and overwritten on each
     * successful parseResponse.
     */
    static Session session = new Session();

    /**
     * Data upload interval in milliseconds.
     */
    private static final int DEFAULT_DATA_UPLOAD_INTERVAL_MILLS = 3000;

    /**
     * Interval for refetching in-app messages. Here, message fetching is done every 3 mins as default.
     */
    private static final int DEFAULT_IN_APP_MESSAGE_REFETCH_INTERVAL_MILLIS = 180000;

    /**
     * Endpoints that depend on the selected Repro setting.
     */
    public static final class Env {
        /**
         * Each value here is the default that setup keeps when the bundled config does not
         * override it under the selected env's server section.
         */
        private String type = "production";
        private String localConfig = "";
        private String sessionConfUrl = "https://api.reproio.com/v1/insights/config";
        private String htmlMessageApiUrl = "https://api.reproio.com/v1/internal/native/message";
        private String htmlMessageForwarderApiUrl = "https://api.reproio.com/v1/internal/native/forwarder";
        private String messageListAPIURL = "https://api.reproio.com/v3/internal/in_app_messages";
        private String eventChunkUrl = "https://api.reproio.com/v2/internal/event-chunks";
        private String logUrl = "https://api.reproio.com/v2/internal/sdk/logs";
        private String crashReportUrl = "https://api.reproio.com/v2/internal/sdk/crash-logs";
        private String legacyClipUrl = "https://api.reproio.com/v2/internal/clips";
        private String newsFeedsApiUrl = "https://api.reproio.com/v1/newsfeeds";

        /**
         * Sent as basic authorization headers on the config request; both stay empty unless the
         * selected env section provides them.
         */
        private String user = "";
        private String password = "";
        private boolean inAppArchivable = true;

        synchronized String getType() {
            return this.type;
        }

        synchronized void setType(String type) {
            this.type = type;
        }

        synchronized String getLocalConfig() {
            return this.localConfig;
        }

        synchronized void setLocalConfig(String localConfig) {
            this.localConfig = localConfig;
        }

        synchronized String getSessionConfUrl() {
            return this.sessionConfUrl;
        }

        synchronized void setSessionConfUrl(String sessionConfUrl) {
            this.sessionConfUrl = sessionConfUrl;
        }

        public synchronized String getHtmlMessageApiUrl() {
            return this.htmlMessageApiUrl;
        }

        synchronized void setHtmlMessageApiUrl(String htmlMessageApiUrl) {
            this.htmlMessageApiUrl = htmlMessageApiUrl;
        }

        public synchronized String getHtmlMessageForwarderApiUrl() {
            return this.htmlMessageForwarderApiUrl;
        }

        synchronized void setHtmlMessageForwarderApiUrl(String htmlMessageForwarderApiUrl) {
            this.htmlMessageForwarderApiUrl = htmlMessageForwarderApiUrl;
        }

        public synchronized String getMessageListAPIURL() {
            return this.messageListAPIURL;
        }

        synchronized void setMessageListAPIURL(String messageListAPIURL) {
            this.messageListAPIURL = messageListAPIURL;
        }

        public synchronized String getEventChunkUrl() {
            return this.eventChunkUrl;
        }

        synchronized void setEventChunkUrl(String eventChunkUrl) {
            this.eventChunkUrl = eventChunkUrl;
        }

        synchronized String getLogUrl() {
            return this.logUrl;
        }

        synchronized void setLogUrl(String logUrl) {
            this.logUrl = logUrl;
        }

        synchronized String getCrashReportUrl() {
            return this.crashReportUrl;
        }

        synchronized void setCrashReportUrl(String crashReportUrl) {
            this.crashReportUrl = crashReportUrl;
        }

        synchronized String getLegacyClipUrl() {
            return this.legacyClipUrl;
        }

        synchronized void setLegacyClipUrl(String legacyClipUrl) {
            this.legacyClipUrl = legacyClipUrl;
        }

        public synchronized String getNewsFeedsApiUrl() {
            return this.newsFeedsApiUrl;
        }

        synchronized void setNewsFeedsApiUrl(String newsFeedsApiUrl) {
            this.newsFeedsApiUrl = newsFeedsApiUrl;
        }

        synchronized String getUser() {
            return this.user;
        }

        synchronized void setUser(String user) {
            this.user = user;
        }

        synchronized String getPassword() {
            return this.password;
        }

        synchronized void setPassword(String password) {
            this.password = password;
        }

        synchronized boolean getInAppArchivable() { return this.inAppArchivable; }

        synchronized void setInAppArchivable(boolean inAppArchivable) { this.inAppArchivable = inAppArchivable; }

        /**
         * Read from the flags section of the bundled config by setup.
         */
        private boolean shouldCrashOnSoftAssertionFailed = false;
        synchronized boolean getShouldCrashOnSoftAssertionFailed() { return this.shouldCrashOnSoftAssertionFailed; }
        synchronized void setShouldCrashOnSoftAssertionFailed(boolean shouldCrashOnSoftAssertionFailed) {
            this.shouldCrashOnSoftAssertionFailed = shouldCrashOnSoftAssertionFailed;
        }

        private boolean showVerboseLog = false;
        synchronized boolean getShowVerboseLog() { return this.showVerboseLog; }
        synchronized void setShowVerboseLog(boolean showVerboseLog) {
            this.showVerboseLog = showVerboseLog;
        }
    }
    /**
     * Unmodified instance that setup reads only for fallback values, mirroring sessionDefaults.
     */
    private static final Env envDefaults = new Env();

    public static Env env = new Env();

    //endregion

    //region Data access methods

    synchronized static String getAAID() {
        return Config.aaid;
    }

    synchronized static void setAAID(String aaid) {
        Config.aaid = aaid;
    }

    /**
     * Advertising ID kept only in memory; it is empty until setAAID is called.
     */
    private static String aaid = "";

    /**
     * The push registration ID is persisted in its own private preferences file under this key, so
     * it survives restarts, unlike the in-memory token and AAID.
     */
    private static final String REGISTRATION_ID_SHARED_PREFERENCES_NAME = "io.repro.registration_id";
    private static final String REGISTRATION_ID_SHARED_PREFERENCES_KEY_NAME = "id";

    /**
     * Reads straight from preferences on each call and returns "" when nothing is stored or no
     * context is available.
     */
    synchronized static String getPushRegistrationID() {
        Context context = Utils.getApplication();
        if (context == null) {
            Assert.assertFailed("Failed to get push registration ID: can't get context.");
            return "";
        }

        SharedPreferences pref = context.getSharedPreferences(REGISTRATION_ID_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        return pref.getString(REGISTRATION_ID_SHARED_PREFERENCES_KEY_NAME, "");
    }

    synchronized static void setPushRegistrationID(String id) {
        Context context = Utils.getApplication();
        if (context == null) {
            Assert.assertFailed("Failed to set push registration ID: can't get context.");
            return;
        }

        // A null ID is stored as "", which getPushRegistrationID cannot tell apart from never
        // having been set.
        if (id == null) id = "";
        Log.d("Push Registration ID: " + id);
        SharedPreferences pref = context.getSharedPreferences(REGISTRATION_ID_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(REGISTRATION_ID_SHARED_PREFERENCES_KEY_NAME, id);
        // apply writes asynchronously, so the in-memory preference value is updated at once while
        // the disk write finishes later.
        editor.apply();
    }

    /**
     * These static getters delegate to whichever Session object is currently assigned to session.
     */
    static int getDataUploadIntervalMills() {
        return session.getDataUploadIntervalMills();
    }

    static int getInAppMessageRefetchIntervalMillis() {
        return session.getInAppMessageRefetchInterval();
    }

    static long getTimeOffsetMillis() {
        return session.getTimeOffsetMillis();
    }

    public static String getSessionID() {
        return session.getSessionId();
    }

    synchronized public static boolean isAllowDataCompression()
    {
        return session.isAllowDataCompression();
    }

    synchronized public static String getToken() {
        return Config.token;
    }

    synchronized static void setToken(String token) {
        Config.token = token;
    }

    synchronized static String getUserID() {
        // Loads from the "io.repro.user" preferences only while the cache is empty, so after the
        // first non-empty read or setUserID the stored file is not consulted again.
        if (userId.equals("")) {
            // Unlike the other accessors, this one does not check Utils.getApplication() for null
            // before using it.
            SharedPreferences pref = Utils.getApplication().getSharedPreferences("io.repro.user", Context.MODE_PRIVATE);
            userId = pref.getString("id", "");
        }
        return userId;
    }

    /* returns true if the app was installed by an installer package */
    static boolean isProduction() {
        // The result depends on the platform's record of which package installed the app; an app
        // with no recorded installer, or an empty installer name, counts as non-production.
        Application application = Utils.getApplication();
        if (application == null) {
            Assert.assertFailed("Utils.getApplication() should not be null");
            return false;
        }
        final String installerPackageName = Utils.getApplication().getPackageManager().getInstallerPackageName(Utils.getApplication().getApplicationInfo().packageName);
        return installerPackageName != null && !installerPackageName.isEmpty();
    }

    synchronized static void setUserID(String uid) {
        // Null or empty IDs are rejected with a warning and leave both the cache and the stored
        // value unchanged.
        if (uid == null || uid.equals("")) {
            Log.w("User ID cannot be null or empty");
            return;
        }

        // The ID is passed through User.trimUid first, and the trimmed form is what gets cached,
        // logged and persisted.
        final String trimmedID = User.trimUid(uid);
        Log.i("Set user ID: " + trimmedID);

        userId = trimmedID;
        SharedPreferences pref = Utils.getApplication().getSharedPreferences("io.repro.user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("id", trimmedID);
        // commit writes synchronously on the calling thread, so the ID is on disk before this
        // method returns.
        editor.commit();
    }

    //endregion

    //region Callback class

    interface Callback {
        /**
         * Invoked exactly once per configure chain, through didConfigure. The flag is true only
         * when a response parsed and its insight was trackable.
         */
        void didConfigure(boolean success);
    }

    /**
     * Fetch configurations from current Repro setting.
     * @param callback A Callback to be executed
     */
    static void configure(Callback callback) {
        Log.d("Start configuration (retry: " + retryCount + ")");
        // A non-empty localConfig flag switches to offline mode. The named asset is parsed on the
        // calling thread, no network request is made, and no retry happens on failure.
        if (env.getLocalConfig().isEmpty() == false) {
            try {
                AssetManager manager = Utils.getApplication().getAssets();
                // Utils.loadJSON may return null. parseResponse then throws on the null response,
                // its catch returns false, and the callback receives false.
                JSONObject json = Utils.loadJSON(manager.open(env.getLocalConfig()));
                if (json != null) {
                    Log.v("Config: " + (json instanceof JSONObject ? JSONObjectInstrumentation.toString((JSONObject)json, 4) : json.toString(4)));
                }
                // Unlike the network path, a parse failure here reports false at once instead of
                // retrying.
                boolean success = parseResponse(json) && session.getTrackable();
                didConfigure(callback, success);
            } catch (Exception e) {
                Log.e(e.getLocalizedMessage());
                didConfigure(callback, false);
            }
            return;
        }

        // The network request is built and sent on ReproThread, so getLocale, getUserID and
        // DeviceID.get run there rather than on the caller's thread.
        ReproThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // The anonymous HashMap subclass fills the map in its initializer, so all nine
                // parameters are gathered from the current token, device, locale, user ID and
                // first-launch state each time configure runs, including retries.
                JSONObject params = new JSONObject(new HashMap<String, Object>() {{
                    put("token", Config.getToken());
                    put("os", "android");
                    put("sdk_version", "5.17.0");
                    put("idfv", DeviceID.get());
                    put("device", device);
                    put("os_version", osVersion);
                    put("locale", getLocale());
                    put("user_annotation", getUserID());
                    put("is_first_launch", Utils.isFirstLaunchWithinInstallDateRange());
                }});
                try {
                    // Pretty-printing with an indent of 4 is the only step here that can throw
                    // JSONException; if it does, the method returns before any request is sent.
                    Log.v("Parameters: " + (params instanceof JSONObject ? JSONObjectInstrumentation.toString(params, 4) : params.toString(4)));
                } catch (JSONException e) {
                    Log.e("Invalid parameters");
                    return;
                }

                // Credentials come from the env section chosen by setup and are re-read on every
                // attempt.
                HTTPConnection.postJSONObject(env.getSessionConfUrl(), HTTPConnection.basicAuthorizationHeaders(env.getUser(), env.getPassword()), params,
                        new HTTPConnection.Callback() {

                            // Compares the exact class, so only a bare IOException matches and its
                            // subclasses do not. The HTTP layer uses that bare exception to signal
                            // an unauthorized reply.
                            private boolean isMalformed401Response(Throwable error) {
                                // A plain IOException is treated as an unauthorized (401) response.
                                return (error != null && error.getClass() == IOException.class);
                            }

                            @Override
                            public void onSuccess(InputStream data) {
                                JSONObject json = null;
                                try {
                                    // A body that is not valid JSON lands in the catch below and
                                    // is retried, the same way as a JSON body without an insight
                                    // object.
                                    json = new JSONObject(Utils.readString(data));
                                    Log.v("Config response received.");
                                    // When parsing succeeds, the result passed on is the trackable
                                    // flag. A valid response with trackable false therefore ends
                                    // the chain with false and no retry.
                                    if (parseResponse(json)) {
                                        didConfigure(callback, session.getTrackable());
                                    } else {
                                        // unexpected response from the server
                                        retry(callback);
                                    }
                                } catch (JSONException e) {
                                    Log.e("Config: couldn't parse response as json", e);
                                    retry(callback);
                                }
                            }

                            @Override
                            public void onError(int statusCode, InputStream data, Throwable error) {
                                // These branches only decide what to log; whether to retry is
                                // decided separately below.
                                if (isMalformed401Response(error)) {
                                    Log.e("Config failed: Unauthorized token (" + error.getLocalizedMessage() + ")");
                                }
                                else if (error != null) {
                                    Log.e("Config failed: " + error.getLocalizedMessage(), error);
                                }
                                else {
                                    Log.e("Config failed: status: " + statusCode
                                            + ", data: " + Utils.readString(data));
                                }

                                // Only transport failures without a response body are retried. A
                                // server reply that carried a body, or an unauthorized reply, ends
                                // the chain at once with false.
                                if (data == null && !isMalformed401Response(error)) {
                                    retry(callback);
                                }
                                else {
                                    didConfigure(callback, false);
                                }
                            }
                }); //: end of HTTPConnection.postJSONObject
            }
        }); //: end of ReproThread.getInstance().post(new Runnable() {
    }

    /**
     * Every final outcome goes through here, so the next configure call starts again from
     * retryCount 0 and a fresh retry budget.
     */
    private static void didConfigure(Callback callback, boolean success) {
        callback.didConfigure(success);
        retryCount = 0;
    }

    /**
     * Returns false only when the insight object is missing or an exception is thrown. Any other
     * shape is accepted, and each missing key falls back to the session defaults.
     */
    private static boolean parseResponse(JSONObject response) {
        // Logging runs before the try, so it sees the response even when it is null.
        Log.config(response);
        try {
            JSONObject insight = response.optJSONObject("insight");
            if (insight == null) {
                Assert.assertFailed("Invalid configuration: insight is empty");
                return false;
            }
            else {
                // Stored even when absent, so a response without remote_config clears any earlier
                // raw config to null.
                session.setReceivedRawRemoteConfig(response.optJSONObject("remote_config"));

                // Each optInt and optBoolean falls back to sessionDefaults, so a key absent from
                // this response resets the field instead of keeping the value from an earlier
                // response.
                session.setAppId(insight.optInt("app_id", sessionDefaults.getAppId()));
                session.setTrackable(insight.optBoolean("trackable", sessionDefaults.getTrackable()));
                session.setImageDownloadTimeout(insight.optInt("image_download_timeout", sessionDefaults.getImageDownloadTimeout()));
                session.setDataUploadIntervalMills(insight.optInt("data_upload_interval", sessionDefaults.getDataUploadIntervalMills()));
                session.setInsightId(insight.optInt("id", sessionDefaults.getInsightId()));
                session.setInAppMessageRefetchable(insight.optBoolean("in_app_message_refetchable", sessionDefaults.getInAppMessageRefetchable()));
                session.setInAppMessageRefetchInterval(insight.optInt("in_app_message_refetch_interval", sessionDefaults.getInAppMessageRefetchInterval()));
                session.setAllowDataCompression(insight.optBoolean("allow_data_compression", sessionDefaults.isAllowDataCompression()));
                // A missing or non-object silver_egg value is replaced by an empty object, which
                // sets both setting fields to "".
                session.setSilverEgg(insight.optJSONObject("silver_egg") == null ? new JSONObject() : insight.optJSONObject("silver_egg"));

                // responded_at is in seconds. When it is absent, the current device time in
                // seconds is used, truncated toward zero.
                long respondedAt = response.optLong("responded_at", System.currentTimeMillis() / 1000);
                // Offset equals server time minus device time in milliseconds. For example,
                // responded_at 1000 with a device clock of 999500 ms gives 1000000 − 999500 = 500.
                // With no responded_at, the truncation makes the offset fall between −999 and 0.
                session.setTimeOffsetMillis(respondedAt * 1000 - System.currentTimeMillis());
            }
            return true;
        } catch (Exception e) {
            Assert.assertFailed("Invalid configuration", e);
            return false;
        }
    }

    /**
     * Up to three delayed retries follow the first attempt, so a chain makes at most four
     * requests.
     */
    private static final int MAX_RETRY_COUNT = 3;
    /**
     * Shared by every configure chain. It is incremented when a retry is scheduled and cleared
     * only by didConfigure.
     */
    private static int retryCount = 0;
    private static void retry(final Callback callback) {
        // With retryCount 0, 1 and 2, the next attempt waits 3 s, 10 s and 30 s. At 3, the chain
        // ends with false.
        if (retryCount < MAX_RETRY_COUNT){
            ReproThread.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    configure(callback);
                }
            }, retryInterval(retryCount));
            // The delay is computed from the count before it is incremented, so the first retry
            // uses interval 0, which is 3000 ms.
            ++retryCount;
        } else {
            // Reached only after the third scheduled retry has itself failed.
            Log.e("Failed to retry configuration 3 times");
            didConfigure(callback, false);
        }
    }

    /**
     * retry only calls this with 0, 1 or 2, so the 60000 ms fallback is never used on that path.
     */
    private static long retryInterval(int numberOfRetried) {
        switch (numberOfRetried) {
            case 0:
                return 3000;
            case 1:
                return 10000;
            case 2:
                return 30000;
        }
        return 60000;
    }

    static final int maxSession = 5;

    private static boolean isReady = false;

    /**
     * Runs only once. Each later call returns at once, even when the first call found no config
     * asset.
     */
    static void setup() {
        if (isReady) {
            return;
        }

        try {
            AssetManager reproAssetManager = Utils.getApplication().getAssets();
            // The asset holds a top-level "env" name, a "flags" object, and one object per env
            // name that contains "server", "user" and "password".
            JSONObject config = Utils.loadJSON(reproAssetManager.open("repro.config.json"));

            // The env name selects the section to read. For example, "env": "staging" makes the
            // endpoints come from config.staging.server, and the default is "production".
            final String type = config.optString("env", envDefaults.getType());
            // Each missing section is replaced by an empty object, so every lookup below falls
            // back to its default instead of failing on null.
            final JSONObject constant = (config.optJSONObject("flags") != null ? config.optJSONObject("flags") : new JSONObject());
            final JSONObject typeConfig = (config.optJSONObject(type) != null ? config.optJSONObject(type) : new JSONObject());
            final JSONObject server = (typeConfig.optJSONObject("server") != null ? typeConfig.optJSONObject("server") : new JSONObject());
            // The aws section is extracted but not read by anything in this method.
            final JSONObject aws = (typeConfig.optJSONObject("aws") != null ? typeConfig.optJSONObject("aws") : new JSONObject());

            env.setType(type);
            // Each endpoint keeps its default unless the selected env's server section names it
            // under the camel-case key shown.
            env.setSessionConfUrl(server.optString("insightConfURL", envDefaults.getSessionConfUrl()));
            env.setHtmlMessageApiUrl(server.optString("htmlMessageAPIURL", envDefaults.getHtmlMessageApiUrl()));
            env.setHtmlMessageForwarderApiUrl(server.optString("htmlMessageForwarderAPIURL", envDefaults.getHtmlMessageForwarderApiUrl()));
            env.setMessageListAPIURL(server.optString("messageListAPIURL", envDefaults.getMessageListAPIURL()));
            env.setEventChunkUrl(server.optString("eventChunkURL", envDefaults.getEventChunkUrl()));
            env.setLogUrl(server.optString("logURL", envDefaults.getLogUrl()));
            env.setCrashReportUrl(server.optString("crashReportURL", envDefaults.getCrashReportUrl()));
            env.setLegacyClipUrl(server.optString("legacyClipURL", envDefaults.getLegacyClipUrl()));
            env.setNewsFeedsApiUrl(server.optString("newsFeedsAPIURL", envDefaults.getNewsFeedsApiUrl()));

            // Basic-auth credentials live directly in the env section, not under server.
            env.setUser(typeConfig.optString("user", envDefaults.getUser()));
            env.setPassword(typeConfig.optString("password", envDefaults.getPassword()));

            env.setLocalConfig(constant.optString("localConfig", envDefaults.getLocalConfig()));
            // This flag uses a literal true default, which is the same value envDefaults holds.
            env.setInAppArchivable(constant.optBoolean("inAppArchivable", true));
            env.setShouldCrashOnSoftAssertionFailed(constant.optBoolean("shouldCrashOnSoftAssertionFailed", envDefaults.getShouldCrashOnSoftAssertionFailed()));
            env.setShowVerboseLog(constant.optBoolean("showVerboseLog", envDefaults.getShowVerboseLog()));
        }
        catch (IOException e) {
        }
        finally {
            // Marks setup done even after an IOException, such as a missing repro.config.json. In
            // that case every Env value keeps its built-in default.
            isReady = true;
        }
    }

    /**
     * Shared remote-config store, created when the class loads.
     */
    static RemoteConfigStorage remoteConfigStorage = new RemoteConfigStorage();

    //endregion
}
