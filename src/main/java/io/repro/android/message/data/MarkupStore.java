/*
 * Fetches a message's markup by message ID on TaskExecutor's worker and keeps each markup in
 * memory under that ID. fetch queues a FetchTask whose priority depends on precache. The task
 * builds the API URL from the ID and the token, requests it with a fixed 5-second timeout, and
 * keeps a 200 body decoded as UTF-8. While refetchable is true, a kept markup is used only as the
 * fallback when a request fails. clearAllTasks drops queued tasks and kept markups.
 */
package io.repro.android.message.data;

import android.net.Uri;

import io.repro.android.Config;
import io.repro.android.Log;
import io.repro.android.http.request.Request;
import io.repro.android.http.request.ResponsiveURLRequest;
import io.repro.android.http.response.Response;
import io.repro.android.message.model.InAppMessage;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;

/**
 * Fetches the markup of HTML messages from the HTML message API, one at a time, and keeps it
 * unless messages are refetchable (then a markup is fetched anew each time).
 */
public final class MarkupStore extends TaskExecutor<String> {
    private static final int TIMEOUT_MILLIS = 5000;
    private static final MarkupStore sInstance = new MarkupStore();

    private final ResponsiveURLRequest mRequest = new ResponsiveURLRequest();
    private final Map<String, String> mMarkups = new ConcurrentHashMap<>();
    /**
     * Starts as true, so every fetch makes a request until this is set to false.
     */
    private volatile boolean mRefetchable = true;

    public static MarkupStore getInstance() {
        return sInstance;
    }

    public void setInAppMessageRefetchable(boolean refetchable) {
        mRefetchable = refetchable;
    }

    /** Drops the fetches waiting and the markups kept. */
    public void clearAllTasks() {
        cancelPrecachingTasks();
        // The deque is locked while it is cleared, so the clear doesn't interleave with other code
        // that locks the same deque.
        synchronized (mTaskDeque) {
            mTaskDeque.clear();
        }
        // Kept markups are dropped too, so later fetches must request again.
        mMarkups.clear();
    }

    /** The message's markup, fetched first (precache: at low priority) when it isn't kept. */
    public Future<String> fetch(final InAppMessage message, boolean precache) {
        return enqueueTask(new FetchTask(message.getId()), precache ? Priority.LOWEST : Priority.HIGHEST);
    }

    private final class FetchTask extends KeyedTask<String> {
        FetchTask(String key) {
            super(key);
        }

        @Override
        public String execute() {
            String kept = mMarkups.get(mKey);
            // With refetchable false and a markup kept, no request is made. With refetchable true,
            // the request is made and the kept markup waits as the fallback.
            if (kept != null && !mRefetchable) {
                return kept;
            }
            // The ID and the token go in as query parameters, which Uri.Builder encodes.
            String url = Uri.parse(Config.env.getHtmlMessageApiUrl()).buildUpon()
                    .appendQueryParameter("id", mKey)
                    .appendQueryParameter("token", Config.getToken())
                    .build().toString();
            try {
                Response response = mRequest.performRequestWithTimeout(
                        new Request.Builder(Request.HttpMethod.GET, url).build(), TIMEOUT_MILLIS, true);
                // Only a 200 with a body counts; any other status is logged and falls through.
                if (response.getStatus() == 200 && response.getResponseBody() != null) {
                    String markup = new String(response.getResponseBody(), StandardCharsets.UTF_8);
                    mMarkups.put(mKey, markup);
                    return markup;
                }
                Log.w("MarkupStore: markup of " + mKey + " not fetched (" + response.getStatus() + ")");
            } catch (IOException e) {
                Log.w("MarkupStore: markup of " + mKey + " not fetched", e);
            }
            // After a failure this returns the kept markup if there is one, else null; the failure
            // itself is not cached.
            return kept;
        }

    }
}
