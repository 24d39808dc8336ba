/*
 * Keeps one process-wide list of attach listeners, each added once and removed on request. The
 * copy-on-write list lets readers walk it while other code registers or unregisters.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners that want to hear of views attached and detached.
 */
public final class ViewListenerRegistry {
    private static final ViewListenerRegistry INSTANCE = new ViewListenerRegistry();
    /**
     * Iterators see a snapshot, so a listener may unregister itself while the list is being
     * walked.
     */
    final List<ViewAttachListener> listeners = new CopyOnWriteArrayList<>();

    public static ViewListenerRegistry getInstance() {
        return INSTANCE;
    }

    public void register(ViewAttachListener listener) {
        // A listener already present (by equals) is skipped, so registering twice needs only one
        // unregister.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(ViewAttachListener listener) {
        listeners.remove(listener);
    }
}
