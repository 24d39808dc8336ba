/*
 * Process-wide singleton that forwards list operations to one InAppMessageList, passing the
 * application from Utils.getApplication as context. Prefetching goes to MarkupStore for HTML
 * messages and ImageStore for image panels. showMessageIfAvailable records the first triggered
 * available message as shown, saves and tracks that, then presents it on the activity's UI thread.
 */
package io.repro.android.message;

import android.app.Activity;
import android.content.Context;

import io.repro.android.Log;
import io.repro.android.Tracker;
import io.repro.android.Utils;
import io.repro.android.message.data.ImageStore;
import io.repro.android.message.data.MarkupStore;
import io.repro.android.message.model.InAppMessage;
import io.repro.android.message.trigger.EventProtocol;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The SDK's in-app messages: the message list (InAppMessageList, with the app's context), and the
 * showing of the first available message that an event triggers.
 */
public final class InAppMessageManager {
    private static final InAppMessageManager sInstance = new InAppMessageManager();

    private final InAppMessageList mList = new InAppMessageList();

    public static InAppMessageManager getInstance() {
        return sInstance;
    }

    private static Context context() {
        return Utils.getApplication();
    }

    public void archiveProperties(boolean shouldUseAsync) {
        mList.archiveProperties(shouldUseAsync, context());
    }

    public void unarchiveProperties() {
        mList.unarchiveProperties(context());
    }

    public void setArchivePropertiesEnabled(boolean enabled) {
        mList.setArchivePropertiesEnabled(enabled);
    }

    public void refreshUnseenMessages(JSONArray messages) {
        mList.refreshUnseenMessages(messages, context());
    }

    /** Takes a refetched message list. */
    public void resetupMessageList(JSONArray messages) {
        // Does the same as refreshUnseenMessages.
        refreshUnseenMessages(messages);
    }

    public void clear() {
        mList.clear();
    }

    /** Downloads the images and markups of the unseen messages ahead of their showing. */
    public void startBackgroundDownload() {
        for (InAppMessage message : mList.getClonedUnseenMessages()) {
            // HTML messages prefetch their markup; other messages prefetch an image only when
            // their panel has a valid image URL, and the rest fetch nothing.
            if (message.getKind() == InAppMessage.Kind.HTML) {
                MarkupStore.getInstance().fetch(message, true);
            } else if (message.getPanel() != null && message.getPanel().hasValidImageUrl()) {
                ImageStore.getInstance().fetch(message.getPanel().getImageUrl(), true);
            }
        }
    }

    public void stopBackgroundDownload() {
        // Cancels the prefetching of both stores.
        MarkupStore.getInstance().cancelPrecachingTasks();
        ImageStore.getInstance().cancelPrecachingTasks();
    }

    /**
     * Shows, on the activity, the first available message that the event triggers, and marks it
     * shown (a control group's message shows nothing but counts as shown).
     */
    public void showMessageIfAvailable(final Activity activity, EventProtocol event) {
        for (final InAppMessage message : mList.getAvailableMessages()) {
            if (!message.isTriggeredBy(event)) {
                continue;
            }
            // All bookkeeping happens before the UI step, so the message counts as shown even if
            // the activity never displays it.
            mList.markMessageShown(message);
            mList.removeUnseenMessageById(message.getId());
            mList.archiveProperties(true, context());
            Tracker.trackShowInAppMessage(metadata(message), properties(message));
            if (message.getKind() != InAppMessage.Kind.CONTROL_GROUP) {
                // Views are built on the UI thread, as runOnUiThread posts the work there when
                // called from elsewhere.
                activity.runOnUiThread(() -> InAppMessagePresenter.show(activity, message));
            }
            Log.d("Showed in-app message " + message.getId());
            // Stops at the first match, so one event shows at most one message.
            return;
        }
    }

    static Map<String, Object> properties(InAppMessage message) {
        // A new mutable map each call; performAction adds its button keys to it.
        Map<String, Object> properties = new HashMap<>();
        properties.put("message_id", message.getId());
        properties.put("variant_group_id", message.getGroupId());
        return properties;
    }

    static JSONObject metadata(InAppMessage message) {
        JSONObject metadata = new JSONObject();
        try {
            // The kind's enum name in lower case, e.g. OVERLAY gives "overlay"; if put fails the
            // metadata is left empty.
            metadata.put("kind", message.getKind().name().toLowerCase());
        } catch (org.json.JSONException ignored) {
        }
        return metadata;
    }
}
