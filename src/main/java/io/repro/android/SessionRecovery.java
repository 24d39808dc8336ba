/*
 * Turns leftover per-session recovery directories into event chunk files in the pending-upload
 * directory. recover lists the directories and queues one task for each on a two-thread pool. Each
 * task skips the live session's directory and stops any uploader still registered for its
 * directory, waiting out its interval. It then reads context.json, responded_at.json and the
 * event_ files, rewrites each tracked_at, and writes one chunk, either deflated or plain. The
 * directory is deleted after the write attempt, and also deleted without writing whenever an input
 * is missing.
 */
package io.repro.android;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import io.repro.android.event_chunk_upload.EventChunkUploader;
import io.repro.android.event_chunk_upload.EventChunkUploaderList;
import io.repro.android.util.EventChunkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SessionRecovery {
    /**
     * With two threads, up to two directories are processed at the same time.
     */
    private static ExecutorService sExecutor = Utils.newFixedThreadExecutor(2, "io.repro.android.SessionRecovery");

    private SessionRecovery() {
    }

    static void recover() {
        File[] sessionRecoveryDirs = Utils.getSessionRecoveryDirs();
        if ((sessionRecoveryDirs == null) || sessionRecoveryDirs.length == 0) {
            Log.v("SessionRecovery: Recovery Session Directory doesn't exist.");
            return;
        }

        File pendingUpdateDir = Utils.getPendingUploadDir();
        // Checked once up front. The write step looks up the pending-upload directory again on its
        // own.
        if (pendingUpdateDir == null) {
            Assert.assertFailed("pending Upload Directory doesn't exist for unknown reason.");
            return;
        }

        for (File recoveryDir : sessionRecoveryDirs) {
            sExecutor.execute(new SessionRecoveryTask(recoveryDir));
        }
    }

    private static class SessionRecoveryTask implements Runnable {
        private final File mSessionDir;

        SessionRecoveryTask(File sessionDir) {
            mSessionDir = sessionDir;
        }

        /**
         * Returns the parsed context.json, or null when the file is absent, duplicated, or cannot
         * be opened.
         */
        private JSONObject buildContextJson() {
            JSONObject contextJson = null;
            File[] contextFiles = mSessionDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return filename.equals("context.json");
                }
            });
            if (contextFiles == null || contextFiles.length != 1) {
                Log.v("SessionRecovery: context.json file doesn't exists, or multiply created");
                return contextJson;
            }
            try {
                contextJson = Utils.loadJSON(new FileInputStream(contextFiles[0]));
            } catch (FileNotFoundException e) {
                Log.v("SessionRecovery: failed to load json from context.json file.");
            }
            return contextJson;
        }

        /**
         * Files that fail to load, lack tracked_at, or yield an empty fixed time are skipped
         * rather than aborting the run. The result is null when there are no event files at all,
         * and may be empty when every file is skipped.
         */
        private JSONArray buildEventJsonArray(long respondedAtValue) {
            JSONArray jsonArray = null;
            File[] eventJsonFiles = mSessionDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return filename.startsWith("event_");
                }
            });
            if (eventJsonFiles == null || eventJsonFiles.length < 1) {
                Log.v("SessionRecovery: event json file doesn't exits.");
                return jsonArray;
            }
            jsonArray = new JSONArray();
            for (File eventJsonFile : eventJsonFiles) {
                JSONObject json;
                try {
                    json = Utils.loadJSON(new FileInputStream(eventJsonFile));
                    if (json == null) {
                        Log.v("SessionRecovery: failed to load json.");
                        continue;
                    }
                    // optString returns an empty string when the key is absent, which is what the
                    // check below catches.
                    String trackedAtStringFoe = json.optString("tracked_at");
                    if (trackedAtStringFoe.isEmpty()) {
                        Assert.assertFailed("failed to get tracked_at from event json.");
                        continue;
                    }
                    // The stored time is shifted using respondedAtValue, then its UTC zone
                    // notation is normalised before it replaces the original value.
                    String fixedTrackedAtString =
                            EventChunkUtils.fixUTCTimeZoneInDateString(EventChunkUtils.getFixedTime(trackedAtStringFoe, respondedAtValue));
                    if (fixedTrackedAtString == null || fixedTrackedAtString.isEmpty()) {
                        Log.v("SessionRecovery: failed to load json.");
                        continue;
                    }
                    json.put("tracked_at", fixedTrackedAtString);
                } catch (FileNotFoundException e) {
                    Log.v("SessionRecovery: failed to load json from file.", e);
                    continue;
                } catch (JSONException e) {
                    Log.v("SessionRecovery: failed to load tracked_at.", e);
                    continue;
                }
                jsonArray.put(json);
            }

            return jsonArray;
        }

        /**
         * Reads the values written by Session.setUpSessionRecovery. It returns null when the file
         * is absent, duplicated or cannot be opened. The compression flag defaults to false when
         * it is missing.
         */
        private RecoveryMetadata buildRespondedAt() {
            RecoveryMetadata metadata = null;
            File[] respondedAtFiles = mSessionDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return filename.equals("responded_at.json");
                }
            });
            if (respondedAtFiles == null || respondedAtFiles.length != 1) {
                Log.v("SessionRecovery: responded_at.json file doesn't exists, or multiply created");
                return metadata;
            }
            try {
                JSONObject json = Utils.loadJSON(new FileInputStream(respondedAtFiles[0]));
                if (json == null) {
                    Log.v("SessionRecovery: failed to load responded_at file.");
                    return metadata;
                }
                metadata = new RecoveryMetadata();
                metadata.respondedAt = json.getLong("responded_at");
                metadata.shouldCompressRecoveredChunk = json.optBoolean("allow_data_compression", false);
            } catch (FileNotFoundException e) {
                Log.v("SessionRecovery: failed to locate responded_at file.", e);
            } catch (JSONException e) {
                Log.v("SessionRecovery: failed to get responded_at value.", e);
            }
            return metadata;
        }

        /**
         * A directory named D produces event_chunk_D.json.deflate when compression is allowed and
         * event_chunk_D.json otherwise. JSON and I/O errors are only logged, and the caller
         * deletes the directory either way.
         */
        private void writeEventChunkToPendingUpload(final JSONObject contextJson,
                                                    final JSONArray eventJsonArray,
                                                    boolean shouldCompressRecoveredChunk) {
            JSONObject eventChunkJson = null;
            try {
                eventChunkJson = new JSONObject() {
                    {
                        put("context", contextJson);
                        put("events", eventJsonArray);
                    }
                };

                File saveDestinationFile;
                if (shouldCompressRecoveredChunk) {
                    saveDestinationFile = new File(Utils.getPendingUploadDir(),
                            "event_chunk_" + mSessionDir.getName() + ".json.deflate");
                    // The chunk is serialised to a string and deflated straight into the
                    // destination file.
                    Compressor.deflate(JSONObjectInstrumentation.toString(eventChunkJson), saveDestinationFile);

                } else {
                    saveDestinationFile = new File(Utils.getPendingUploadDir(),
                            "event_chunk_" + mSessionDir.getName() + ".json");
                    Utils.saveJsonToFile(eventChunkJson, saveDestinationFile, true);
                }

            } catch (JSONException e) {
                Log.v("SessionRecovery: failed to write event chunk to json", e);
            } catch (IOException e) {
                Log.v("SessionRecovery: failed to write event chunk to file", e);
            }
            Log.v("SessionRecovery: succeeded to save event chunk to file.");
        }

        @Override
        public void run() {
            // Equal to the live session's directory means it is still in use, so this task leaves
            // it alone.
            File currentSessionDirectory = Session.getCurrentSessionDir();
            // If same, means current session directory.
            if (mSessionDir.equals(currentSessionDirectory)) {
                Log.v("SessionRecovery: current session directory was found.");
                return;
            }

            // Some EventChunkUploader may be running in that moment.
            // Recovery Task for target session directory should not run
            // until upload process finished.
            String sessionDirectoryName = mSessionDir.getName();
            EventChunkUploader eventChunkUploader =
                    EventChunkUploaderList.get(sessionDirectoryName);
            if (eventChunkUploader != null) {
                // setIsKeepUploading(false) asks the uploader to stop, and the sleep lasts its
                // interval plus 15 s; a 10000 ms interval gives 25000 ms. If the sleep is
                // interrupted, the directory stays for a later recover. A registered uploader that
                // is no longer keep-uploading stays in the list, and recovery goes on without
                // waiting.
                if (eventChunkUploader.getIsKeepUploading()) {
                    Log.v("SessionRecovery: start for waiting for EventChunkUploader's upload end.");
                    eventChunkUploader.setIsKeepUploading(false);
                    try {
                        Thread.sleep(eventChunkUploader.mDataUploadIntervalMills + 1000 * 15);
                    } catch (InterruptedException e) {
                        Log.v("SessionRecovery: thread was interrupted while waiting for EventChunkUploader's upload end.", e);
                        return;
                    }
                    Log.v("SessionRecovery: finished waiting for EventChunkUploader's upload.");
                    EventChunkUploaderList.remove(sessionDirectoryName);
                }
            }

            // The directory may have been removed by other code while this task waited.
            if (!mSessionDir.exists()) {
                Log.v("SessionRecovery: session dir does not exist.");
                return;
            }

            // Each missing input deletes the directory, since no uploadable chunk can be built
            // from it.
            final JSONObject contextJson = buildContextJson();
            if (contextJson == null) {
                Log.v("SessionRecovery: context json is null unexpectedly.");
                Utils.deleteFile(mSessionDir);
                return;
            }

            final RecoveryMetadata metadata = buildRespondedAt();
            if (metadata == null) {
                Utils.deleteFile(mSessionDir);
                return;
            }

            final JSONArray eventJsonArray = buildEventJsonArray(metadata.respondedAt);
            if (eventJsonArray == null || eventJsonArray.length() == 0) {
                Utils.deleteFile(mSessionDir);
                return;
            }

            writeEventChunkToPendingUpload(contextJson, eventJsonArray, metadata.shouldCompressRecoveredChunk);
            // Deleted whether or not the write succeeded.
            Utils.deleteFile(mSessionDir);
        }

        /**
         * respondedAt is the value handed to getFixedTime for each event, and the flag picks the
         * deflated or plain output.
         */
        private static class RecoveryMetadata {
            public Long respondedAt;
            public boolean shouldCompressRecoveredChunk = false;
        }
    }

}
