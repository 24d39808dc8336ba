/*
 * Fetches the in-app message list over HTTP, either once or in a periodic loop, and passes the
 * parsed array to a Callback. A single shared instance holds the API URL, refetch interval and
 * identifiers set by initialize, which must run before fetching works. Both paths run on one
 * executor; shutdown stops it and a later initialize replaces it. Each fetch builds the URL with
 * device and user query parameters, sends a GET with 3000 ms connect and read timeouts, and
 * accepts only a 2xx JSON body. The callback receives null for every failure or skip.
 */
package io.repro.android;

import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.repro.android.http.request.Request;
import io.repro.android.http.request.ResponsiveURLRequest;
import io.repro.android.http.response.Response;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageListFetcher {

    private static final String EXECUTOR_NAME_PREFIX = "io.repro.android.message_list_fetcher";
    private static final int CONNECTION_TIMEOUT_MS = 3000;
    private static final int READ_TIMEOUT_MS = 3000;
    /**
     * 3000 + 3000 + 100 = 6100 ms, covering the full connect and read budget plus a small margin.
     */
    private static final int THREAD_TIMEOUT_MS = CONNECTION_TIMEOUT_MS + READ_TIMEOUT_MS + 100;

    public interface Callback {
        void onCompleted(@Nullable JSONArray jsonArray, String startedSessionId);
    }

    private static final MessageListFetcher sInstance = new MessageListFetcher();

    private final ResponsiveURLRequest mRequest = new ResponsiveURLRequest();
    @Nullable
    private String mListApiUrl;
    /**
     * Milliseconds passed to Thread.sleep between periodic fetches.
     */
    private int mRefetchInterval;

    private @NonNull ExecutorService mExecutor =
            Utils.newSingleThreadExecutor(EXECUTOR_NAME_PREFIX);
    private @Nullable String mDeviceId;
    /**
     * When true, the device ID alone decides whether a fetch may run (see hasNotEnoughProperties).
     */
    private boolean mIsFirstLaunchWithinInstallDateRange;

    /**
     * Whether or not the periodical fetcher is running
     */
    private volatile boolean mIsPeriodicalFetcherRunning = false;

    private MessageListFetcher() {}

    @NonNull
    private Request buildGetRequest(int connectionTimeout, int readTimeout, @NonNull String url) {
        return new Request.Builder(Request.HttpMethod.GET, url)
                .setConnectionTimeout(connectionTimeout)
                .setReadTimeout(readTimeout)
                .build();
    }

    /**
     * Only id and variant_group_id are logged per message; at the first entry missing either, the
     * entries gathered so far are returned and the rest are skipped.
     */
    private String buildLogMessage(@NonNull JSONArray jsonArray) {
        JSONArray filteredArray = new JSONArray();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject dict = new JSONObject();
            try {
                String id = jsonArray.getJSONObject(i).getString("id");
                String variantGroupId = jsonArray.getJSONObject(i).getString("variant_group_id");
                dict.put("id", id);
                dict.put("variant_group_id", variantGroupId);
            } catch (JSONException e) {
                Log.d("Received an invalid message list.");
                return filteredArray.toString();
            }

            filteredArray.put(dict);
        }
        return filteredArray.toString();
    }

    /**
     * Query parameters are appended to whatever the configured URL already contains, so existing
     * parameters stay in place.
     */
    private String buildUrl(String urlStr) {
        return Uri.parse(urlStr).buildUpon()
            .appendQueryParameter("idfv", DeviceID.get())
            .appendQueryParameter("os", "android")
            .appendQueryParameter("os_version", Build.VERSION.RELEASE)
            .appendQueryParameter("sdk_version", "5.17.0")
            .appendQueryParameter("token", Config.getToken())
            .appendQueryParameter("user_annotation", Config.getUserID())
            .appendQueryParameter("is_first_launch", String.valueOf(mIsFirstLaunchWithinInstallDateRange))
            .build().toString();
    }

    @Nullable
    private JSONArray checkAndParseResponse(@Nullable Response response) {
        if (response == null) {
            Log.e("Failed to fetch a message list because its response is empty.");
            return null;
        }

        int statusCode = response.getStatus();
        // Only 2xx counts as success; a 204 passes here but is then rejected as having no body.
        if (statusCode < 200 || statusCode >= 300) {
            Log.e("Failed to fetch a message list because it returns error status. ("
                    + statusCode + ")");
            return null;
        }

        byte[] byteResult = response.getResponseBody();
        if (byteResult == null) {
            Log.e("Failed to fetch a message list because its response's byte is zero.");
            return null;
        }

        // Decoded with the platform default charset; an empty string is treated like a missing
        // body.
        String responseStr = new String(byteResult);
        if (responseStr.isEmpty()) {
            Log.e("Failed to fetch a message list because its response is empty.");
            return null;
        }

        try {
            JSONObject jsonResponse = new JSONObject(responseStr);
            return jsonResponse.getJSONArray("in_app_messages");
        } catch (JSONException e) {
            Log.e("Failed to fetch a message list because the response is invalid JSON string.");
            return null;
        }
    }

    /**
     * must run on a background thread
     */
    @Nullable
    private JSONArray fetch() {
        @Nullable JSONArray jsonArray;

        // initialize must have set a non-empty URL, otherwise the fetch is reported as failed and
        // returns null.
        if (null == mListApiUrl || mListApiUrl.isEmpty()) {
            Assert.assertFailed("Failed to fetch a message list: no dest url");
            return null;
        }

        String url = buildUrl(mListApiUrl);
        @NonNull Request request = buildGetRequest(CONNECTION_TIMEOUT_MS, READ_TIMEOUT_MS, url);
        @Nullable Response response = null;
        try {
            // Network and state errors yield null without logging here; the caller logs the
            // failure.
            response = mRequest.performRequestWithTimeout(
                    request, THREAD_TIMEOUT_MS, false
            );
        } catch (IOException | IllegalStateException e) {
            return null;
        }

        jsonArray = checkAndParseResponse(response);
        if (jsonArray == null) {
            return null;
        }

        String logMessage = "Received a message list. " + buildLogMessage(jsonArray);
        Log.d(logMessage);

        return jsonArray;
    }

    public static MessageListFetcher getInstance() {
        return sInstance;
    }

    private int getSleepTime() {
        return mRefetchInterval;
    }

    /**
     * Within the first-launch range a device ID is required; otherwise either a device ID or a
     * user ID is enough. For example, an empty device ID with user ID "u1" may fetch only when the
     * flag is false.
     */
    private boolean hasNotEnoughProperties() {
        String userAnnotation = Config.getUserID();
        if (mIsFirstLaunchWithinInstallDateRange) {
            return (mDeviceId == null || mDeviceId.isEmpty());
        }

        return (mDeviceId == null || mDeviceId.isEmpty()) &&
                (userAnnotation == null || userAnnotation.isEmpty());
    }

    private boolean isRefetchEnabled() {
        return OptInStatus.isOptedIn() && (Session.getState() == Session.State.ACTIVE);
    }

    private void waitIntervalAndRunningTasks() throws InterruptedException {
        Thread.sleep(getSleepTime());
    }

    /**
     * fetch the message list once
     */
    public synchronized void fetchOnce(final String startedSessionId, final Callback callback) {

        // When the executor is shut down, the callback runs immediately on the caller's thread
        // with null; otherwise it runs on the executor thread.
        if (mExecutor.isShutdown() || mExecutor.isTerminated()) {
            callback.onCompleted(null, startedSessionId);
            Log.d("MessageListFetcher#fetchOnce: The Executor has already been shut down.");
            return;
        }

        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (hasNotEnoughProperties()) {
                    Log.d("MessageListFetcher#fetchOnce: The Message List API was not called "
                            + "because the UserAnnotation and IDFV could not be obtained.");
                    callback.onCompleted(null, startedSessionId);
                    return;
                }

                @Nullable JSONArray jsonArray = MessageListFetcher.this.fetch();
                if (jsonArray == null) {
                    Log.d("Failed to fetch a message list.");
                } else {
                    Log.d("Succeeded to fetch a message list.");
                }

                callback.onCompleted(jsonArray, startedSessionId);
            }
        });
    }

    /**
     * Replaces a shut-down executor, so fetching works again after shutdown; the new values are
     * used by any task that runs afterwards.
     */
    public synchronized void initialize(String listApiUrl, int refetchInterval,
                                        @Nullable String idfv,
                                        boolean isFirstLaunchWithinInstallDateRange) {
        mListApiUrl = listApiUrl;
        mRefetchInterval = refetchInterval;

        // re-initialize executor if shutdown or terminated
        if (mExecutor.isShutdown() || mExecutor.isTerminated()) {
            mExecutor = Utils.newSingleThreadExecutor(EXECUTOR_NAME_PREFIX);
        }

        // for IDFV determination
        mIsFirstLaunchWithinInstallDateRange = isFirstLaunchWithinInstallDateRange;
        mDeviceId = idfv;
    }

    /**
     * Shutdown all threads of the MessageListFetcher
     */
    public synchronized void shutdown() {
        // shutdown message list refetcher thread
        mExecutor.shutdown();
        // Gives running tasks one second to finish, then interrupts them; that interrupt ends the
        // periodic loop's sleep and the loop exits.
        try {
            if (!mExecutor.awaitTermination(1000, TimeUnit.MILLISECONDS)) {
                mExecutor.shutdownNow();
            }
        } catch (InterruptedException e) {
            mExecutor.shutdownNow();
        }
    }

    /**
     * Start periodic refetching the message list
     */
    public synchronized void start(final String startedSessionId,final Callback callback) {

        if (mExecutor.isShutdown() || mExecutor.isTerminated()) {
            Log.d("MessageListFetcher#start: The Executor has already been shut down.");
            return;
        }

        // Only one periodic loop may run at a time; a second start while one is running is
        // ignored.
        if(mIsPeriodicalFetcherRunning == true){
            Log.d("MessageListFetcher#start: The refetcher is already running");
            return;
        }

        mIsPeriodicalFetcherRunning = true;

        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Each round sleeps first, so the first periodic fetch happens one interval after
                // start.
                while (!mExecutor.isTerminated() && !mExecutor.isShutdown()) {
                    // wait the fetch interval
                    try {
                        waitIntervalAndRunningTasks();
                    } catch (InterruptedException e) {
                        Log.d("MessageListFetcher#start: The sleep process has been interrupted.");
                        break;
                    }

                    // The loop ends when the user is no longer opted in or the Session is not
                    // ACTIVE.
                    if (!isRefetchEnabled()) {
                        break;
                    }

                    // Missing identifiers skip only this round; the loop sleeps again and retries.
                    if (hasNotEnoughProperties()) {
                        Log.d("MessageListFetcher#start: The refetching task was skipped because "
                                + "the UserAnnotation and IDFV could not be obtained.");
                        continue;
                    }

                    @Nullable JSONArray jsonArray = MessageListFetcher.this.fetch();
                    if (jsonArray == null) {
                        Log.d("Failed to fetch a message list.");
                    } else {
                        Log.d("Succeeded to fetch a message list.");
                    }

                    callback.onCompleted(jsonArray, startedSessionId);
                }

                // Cleared on every exit path so a later start can launch a new loop.
                mIsPeriodicalFetcherRunning = false;
                Log.d("MessageListFetcher#start: Periodic refetch was interrupted.");
            }
        });
    }
}
