/*
 * Drives uploads of a session directory's event files from a daemon thread. run() starts a loop
 * that sleeps an interval, lists the event_ files and passes them to upload(). upload() sorts
 * them, rewrites each tracked_at with the time offset, posts them as one chunk with the session
 * context and deletes the sent files on success. The volatile flag is shared with callers, and
 * clearing it ends the loop at its next check.
 */
package io.repro.android.event_chunk_upload;

import io.repro.android.Config;
import io.repro.android.Log;
import io.repro.android.Session;
import io.repro.android.Utils;
import io.repro.android.util.EventChunkUtils;
import io.repro.android.util.HTTPConnection;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the events of a session's directory to the server as event chunks, every interval, for as
 * long as it keeps uploading; it stops by itself once the directory holds no event, and run()
 * starts it again. Sent event files are deleted.
 */
public final class EventChunkUploader {
    /**
     * Milliseconds slept before each pass, the first included, so nothing is sent until one
     * interval after run().
     */
    public final int mDataUploadIntervalMills;
    private final File mSessionDir;
    private final long mTimeOffsetMillis;
    private final String mSessionId;
    /**
     * Volatile because callers write it while the upload thread reads it; a stop takes effect
     * after the current sleep or upload, not during it.
     */
    private volatile boolean mIsKeepUploading = false;
    private Thread mThread;

    public EventChunkUploader(File sessionDir, int dataUploadIntervalMills, long timeOffsetMillis, String sessionId) {
        mSessionDir = sessionDir;
        mDataUploadIntervalMills = dataUploadIntervalMills;
        mTimeOffsetMillis = timeOffsetMillis;
        mSessionId = sessionId;
    }

    public boolean getIsKeepUploading() {
        return mIsKeepUploading;
    }

    public void setIsKeepUploading(boolean keepUploading) {
        mIsKeepUploading = keepUploading;
    }

    public synchronized void run() {
        // A thread that is alive but already told to stop does not block a new one, and neither
        // does a dead thread.
        if (mThread != null && mThread.isAlive() && mIsKeepUploading) {
            return;
        }
        mIsKeepUploading = true;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (mIsKeepUploading) {
                    try {
                        Thread.sleep(mDataUploadIntervalMills);
                    } catch (InterruptedException e) {
                        break;
                    }
                    // Checked again after waking so a stop requested during the sleep reads no
                    // files.
                    if (!mIsKeepUploading) {
                        break;
                    }
                    // listFiles gives null when the directory is missing or unreadable, which ends
                    // the loop just as an empty directory does.
                    File[] events = mSessionDir.listFiles((dir, name) -> name.startsWith("event_"));
                    if (events == null || events.length == 0) {
                        mIsKeepUploading = false;
                        break;
                    }
                    upload(events);
                }
            }
        }, "io.repro.android.EventChunkUploader");
        mThread.setDaemon(true);
        mThread.start();
    }

    private void upload(File[] files) {
        final List<File> sent = new ArrayList<>();
        JSONArray events = new JSONArray();
        // Sorted by File's natural path order, which compares characters: event_10 comes before
        // event_2.
        List<File> sorted = new ArrayList<>(Arrays.asList(files));
        Collections.sort(sorted);
        for (File file : sorted) {
            try (InputStream in = new FileInputStream(file)) {
                JSONObject event = Utils.loadJSON(in);
                // Files that load as null, or fail to read below, stay out of sent, so they are
                // not deleted here and are listed again next pass.
                if (event != null) {
                    event.put("tracked_at", EventChunkUtils.fixUTCTimeZoneInDateString(
                            EventChunkUtils.getFixedTime(event.optString("tracked_at"), mTimeOffsetMillis)));
                    events.put(event);
                    sent.add(file);
                }
            } catch (IOException | JSONException e) {
                Log.v("EventChunkUploader: failed to read " + file.getName(), e);
            }
        }
        JSONObject chunk;
        try {
            // The chunk is built, and posted, even if no event loaded, with an empty events array.
            chunk = new JSONObject().put("context", Session.buildContext(mSessionId)).put("events", events);
        } catch (JSONException e) {
            Log.e("EventChunkUploader: failed to build an event chunk", e);
            return;
        }
        HTTPConnection.postJSONObject(Config.env.getEventChunkUrl(),
                Collections.singletonMap("X-Repro-Token", Config.getToken()), chunk, new HTTPConnection.Callback() {
                    @Override
                    public void onSuccess(InputStream data) {
                        // Only files whose event went into this chunk are deleted; a failed post
                        // leaves them all for the next pass.
                        for (File file : sent) {
                            Utils.deleteFile(file);
                        }
                        Log.v("EventChunkUploader: sent " + sent.size() + " events");
                    }

                    @Override
                    public void onError(int statusCode, InputStream data, Throwable error) {
                        Log.w("EventChunkUploader: upload failed (" + statusCode + ")", error);
                    }
                });
    }
}
