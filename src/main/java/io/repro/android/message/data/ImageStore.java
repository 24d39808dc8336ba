/*
 * Downloads images by URL on TaskExecutor's worker and keeps each decoded bitmap in memory under
 * its URL. fetch queues a DownloadTask whose priority depends on precache. The task first looks in
 * the map. Only on a miss does it download, with the shared request and the current timeout, and
 * decode the response. get only reads the map and never downloads.
 */
package io.repro.android.message.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import io.repro.android.Log;
import io.repro.android.http.request.Request;
import io.repro.android.http.request.ResponsiveURLRequest;
import io.repro.android.http.response.Response;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;

/**
 * Downloads the images of message panels, one at a time, within the download timeout that the
 * configuration gives, and keeps them.
 */
public final class ImageStore extends TaskExecutor<Bitmap> {
    private static final int DEFAULT_TIMEOUT_MILLIS = 10000;
    private static final ImageStore sInstance = new ImageStore();
    /**
     * Volatile so that a timeout set on another thread is seen; each download reads it when it
     * builds its request, so a change applies only to later downloads.
     */
    private static volatile int sTimeoutMillis = DEFAULT_TIMEOUT_MILLIS;

    private final ResponsiveURLRequest mRequest = new ResponsiveURLRequest();
    private final Map<String, Bitmap> mImages = new ConcurrentHashMap<>();

    public static ImageStore getInstance() {
        return sInstance;
    }

    /** The download timeout in milliseconds; 0 or less keeps the default. */
    public static void setImageDownloadTimeout(int millis) {
        // For example, 0 or -5 gives 10000 ms, while 3000 gives 3000 ms.
        sTimeoutMillis = millis > 0 ? millis : DEFAULT_TIMEOUT_MILLIS;
    }

    /** The image kept for the URL, or null. */
    public Bitmap get(String url) {
        return mImages.get(url);
    }

    public Future<Bitmap> fetch(String url, boolean precache) {
        // A precache fetch takes the lowest priority and any other fetch the highest.
        return enqueueTask(new DownloadTask(url), precache ? Priority.LOWEST : Priority.HIGHEST);
    }

    private final class DownloadTask extends KeyedTask<Bitmap> {
        DownloadTask(String key) {
            super(key);
        }

        @Override
        public Bitmap execute() {
            // A kept image is returned without a request.
            Bitmap kept = mImages.get(mKey);
            if (kept != null) {
                return kept;
            }
            try {
                // One value serves as the connection timeout, the read timeout and the overall
                // timeout of the call.
                Response response = mRequest.performRequestWithTimeout(new Request.Builder(Request.HttpMethod.GET, mKey)
                        .setConnectionTimeout(sTimeoutMillis).setReadTimeout(sTimeoutMillis).build(), sTimeoutMillis, true);
                byte[] bytes = response.getResponseBody();
                // A non-200 status, a null body or bytes that don't decode give null. Null is
                // never kept, so a later fetch tries again.
                Bitmap image = response.getStatus() == 200 && bytes != null
                        ? BitmapFactory.decodeByteArray(bytes, 0, bytes.length) : null;
                if (image != null) {
                    mImages.put(mKey, image);
                }
                return image;
            } catch (IOException e) {
                Log.w("ImageStore: " + mKey + " not downloaded", e);
                return null;
            }
        }

    }
}
