package io.repro.android;

import io.repro.android.util.HTTPConnection;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * Sends the files waiting in the pending upload directory, one at a time: event chunks (deflated
 * ones too) to the event chunk URL, logs to the log URL and crash reports to the crash report URL.
 * A file is deleted once the server took it. Nothing is sent while the end user is opted out; the
 * files wait for the next run.
 */
final class FileUploader {
    /**
     * A single thread runs one listing-and-upload pass after another, in the order run was called.
     */
    private static final ExecutorService sExecutor = Utils.newSingleThreadExecutor("io.repro.android.FileUploader");

    static void run() {
        // Opt-in is checked when run is called, not when the pass runs. While opted out, files
        // stay for a later run.
        if (!OptInStatus.isOptedIn()) {
            Log.v("Didn't upload files: end user opted out.");
            return;
        }
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                File dir = Utils.getPendingUploadDir();
                // listFiles gives null when the directory is missing or can't be read; then there
                // is nothing to do.
                File[] files = dir == null ? null : dir.listFiles();
                if (files == null) {
                    return;
                }
                for (File file : files) {
                    upload(file);
                }
            }
        });
    }

    private static void upload(final File file) {
        String name = file.getName();
        String url;
        Map<String, String> headers = new HashMap<>();
        // Every file goes with the app's token as JSON. A deflated event chunk also says so in
        // Content-Encoding.
        headers.put("X-Repro-Token", Config.getToken());
        headers.put("Content-Type", "application/json");
        if (name.startsWith("event_chunk_")) {
            url = Config.env.getEventChunkUrl();
            if (name.endsWith(".deflate")) {
                headers.put("Content-Encoding", "deflate");
            }
        } else if (name.startsWith("log_")) {
            url = Config.env.getLogUrl();
        } else if (name.startsWith("crash_")) {
            url = Config.env.getCrashReportUrl();
        } else {
            // Files with other names are left in place and never sent.
            return;
        }
        byte[] body;
        try {
            // The whole file is read into memory. A file that can't be read is skipped and kept.
            body = Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            Log.w("FileUploader: failed to read " + name, e);
            return;
        }
        HTTPConnection.post(url, headers, body, new HTTPConnection.Callback() {
            @Override
            public void onSuccess(InputStream data) {
                Log.v("FileUploader: sent " + file.getName());
                // Deleted only after success. A failed send keeps the file, so it is tried again
                // on the next run.
                Utils.deleteFile(file);
            }

            @Override
            public void onError(int statusCode, InputStream data, Throwable error) {
                Log.w("FileUploader: failed to send " + file.getName() + " (" + statusCode + ")", error);
            }
        });
    }
}
