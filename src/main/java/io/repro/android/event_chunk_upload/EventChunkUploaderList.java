/*
 * Keeps a static map from session directory name to uploader, with every access synchronized on
 * the class since a HashMap is not thread-safe. The clear method stops each old uploader through
 * its flag before dropping it.
 */
package io.repro.android.event_chunk_upload;

import io.repro.android.Session;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The event chunk uploaders running, by the name of their session directory.
 */
public final class EventChunkUploaderList {
    private static final Map<String, EventChunkUploader> sUploaders = new HashMap<>();

    public static synchronized void put(String sessionDirName, EventChunkUploader uploader) {
        // An uploader already under the same name is replaced without being stopped.
        sUploaders.put(sessionDirName, uploader);
    }

    public static synchronized EventChunkUploader get(String sessionDirName) {
        return sUploaders.get(sessionDirName);
    }

    public static synchronized void remove(String sessionDirName) {
        sUploaders.remove(sessionDirName);
    }

    /** Stops and forgets the uploaders of every session but the current one. */
    public static synchronized void clearAllOldSessionEventChunkUploader() {
        File current = Session.getCurrentSessionDir();
        Iterator<Map.Entry<String, EventChunkUploader>> it = sUploaders.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, EventChunkUploader> entry = it.next();
            // With no current session directory, every uploader is stopped and removed.
            if (current == null || !current.getName().equals(entry.getKey())) {
                entry.getValue().setIsKeepUploading(false);
                it.remove();
            }
        }
    }
}
