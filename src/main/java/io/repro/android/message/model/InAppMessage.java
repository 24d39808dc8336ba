package io.repro.android.message.model;

import io.repro.android.message.trigger.EventProtocol;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An in-app message as the message list gives it: its ID and variant group, its kind and panel,
 * the hash of its campaign's content, and the names of the events that show it.
 */
public class InAppMessage {
    public enum Kind {
        BANNER,
        OVERLAY,
        DIALOG,
        DIALOG_IMAGE_ONLY,
        CONTROL_GROUP,
        HTML
    }

    private final String mId;
    private final String mGroupId;
    private final Kind mKind;
    private final Panel mPanel;
    private final String mCampaignContentHash;
    private final JSONArray mTriggerEvents;

    public InAppMessage(JSONObject json, boolean isLargeDisplay) throws JSONException {
        // The ID is required: getString throws JSONException when it is missing.
        mId = json.getString("id");
        mGroupId = json.optString("variant_group_id", "");
        try {
            // Upper-cased in Locale.US, so "dialog_image_only" gives DIALOG_IMAGE_ONLY whatever
            // the device's locale is.
            mKind = Kind.valueOf(json.getString("kind").toUpperCase(Locale.US));
        } catch (IllegalArgumentException e) {
            // An unknown kind is rethrown as JSONException, so callers handle a single exception
            // type.
            throw new JSONException("unknown kind of message " + mId + ": " + json.optString("kind"));
        }
        JSONObject panel = json.optJSONObject("panel");
        // Without a panel the message is empty. The html argument is null when the panel has no
        // "html".
        mPanel = panel == null ? null : Panel.newPanel(panel, mKind, isLargeDisplay, panel.optString("html", null));
        mCampaignContentHash = json.optString("campaign_content_hash", "");
        JSONArray triggers = json.optJSONArray("trigger_events");
        // A missing list becomes empty, and then no event triggers the message.
        mTriggerEvents = triggers == null ? new JSONArray() : triggers;
    }

    public String getId() {
        return mId;
    }

    /** The variant group's ID; "" when the message has none. */
    public String getGroupId() {
        return mGroupId;
    }

    public Kind getKind() {
        return mKind;
    }

    public Panel getPanel() {
        return mPanel;
    }

    public boolean isEmpty() {
        return mPanel == null;
    }

    public boolean hasSameCampaignContentHash(InAppMessage other) {
        // False for null. Two messages that both lack a hash compare equal, since both hold "".
        return other != null && mCampaignContentHash.equals(other.mCampaignContentHash);
    }

    /** Whether the event is one of those that show this message. */
    public boolean isTriggeredBy(EventProtocol event) {
        for (int i = 0; i < mTriggerEvents.length(); i++) {
            // Names must match exactly, case included.
            if (mTriggerEvents.optString(i).equals(event.getName())) {
                return true;
            }
        }
        return false;
    }
}
