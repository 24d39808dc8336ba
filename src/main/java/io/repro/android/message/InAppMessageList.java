/*
 * Keeps two collections for in-app messages: the unseen messages received from the server, and a
 * JSON record of messages already shown. refreshUnseenMessages parses a server package into
 * InAppMessage objects and merges it into the unseen list, dropping stale, changed or
 * already-shown entries. getAvailableMessages hands callers a filtered copy, and markMessageShown
 * appends to the shown record. archiveProperties writes that record to the default
 * SharedPreferences as a count plus per-index fields, and unarchiveProperties reads it back and
 * merges a legacy id set. When both locks are held, mUnseenMessagesLock is always taken first and
 * mShownMessagesLock inside it.
 */
package io.repro.android.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation;

import io.repro.android.Assert;
import io.repro.android.Log;
import io.repro.android.message.data.SilverEggIntegration;
import io.repro.android.message.model.InAppMessage;
import io.repro.android.util.ImageUtils;
import io.repro.android.util.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util001.framework.init.StringPoolI;

class InAppMessageList {
    /**
     * Base for the indexed archive keys; the actual keys come from the StringPoolI format strings
     * combined with an index and a field name.
     */
    private static final String SHOWN_NOTIFICATION_KEY_ALL_BASE = "io.repro.android.message.SHOW_NOTIFICATION_KEY_ALL";
    /**
     * Legacy key holding a string set of shown ids; it is read by unarchiveProperties and removed
     * on every archive.
     */
    private static final String SHOWN_NOTIFICATION_KEY = "io.repro.android.message.SHOW_NOTIFICATION_KEY";
    private static final int SUPPORTED_API_VER_LOWER_HTML_IN_APP = 21;

    /**
     * A shown record with this group id has no variant group (legacy entries, for example), so
     * matching falls back to the message id.
     */
    private static final String EMPTY_VARIANT_GROUP_ID_OR_OLD_SDK = "";

    /**
     * When false, archiveProperties returns without writing anything.
     */
    private boolean mArchivePropertiesEnabled = true;

    /**
     * A separate lock object is needed because clearShownMessage and unarchiveShownMessages
     * replace the mShownMessages reference itself.
     */
    private final Object mShownMessagesLock = new Object();
    private JSONArray mShownMessages = new JSONArray();

    /**
     * Mirrors the ids in mUnseenMessages so the add pass can reject duplicates by set lookup; both
     * are changed together under mUnseenMessagesLock.
     */
    private final Set<String> mUnseenMessageIds = new HashSet<>();
    private final List<InAppMessage> mUnseenMessages = new LinkedList<>();
    private final Object mUnseenMessagesLock = new Object();

    /**
     * Writes the count, then id, sent and variant_group_id for each index; for two records that is
     * the count 2 plus six strings for indexes 0 and 1. Entries that are not JSON objects are
     * reported through Assert and skipped. The caller must still apply or commit the editor.
     */
    private void archiveShownMessages(SharedPreferences.Editor editor) {
        synchronized (mShownMessagesLock) {
            int count = mShownMessages.length();
            editor.putInt(String.format(Locale.US, StringPoolI.countKeyFormat,
                    SHOWN_NOTIFICATION_KEY_ALL_BASE), count);
            for (int i = 0; i < count; i++) {
                JSONObject messageJSON = mShownMessages.optJSONObject(i);
                if (messageJSON == null) {
                    Assert.assertFailed("the local data of shownMessages was inconsistent");
                } else {
                    String id = messageJSON.optString("id", "");
                    String variantGroupId = messageJSON.optString("variant_group_id", "");
                    String sent = messageJSON.optString("sent", "1");

                    editor.putString(String.format(Locale.US, StringPoolI.fieldKeyFormat,
                            SHOWN_NOTIFICATION_KEY_ALL_BASE, i, "id"), id);
                    editor.putString(String.format(Locale.US, StringPoolI.fieldKeyFormat,
                            SHOWN_NOTIFICATION_KEY_ALL_BASE, i, "sent"), sent);
                    editor.putString(String.format(Locale.US, StringPoolI.fieldKeyFormat,
                            SHOWN_NOTIFICATION_KEY_ALL_BASE, i, "variant_group_id"), variantGroupId);
                }
            }
            // A JSONException while pretty-printing with indent 4 goes to Assert rather than being
            // thrown.
            try {
                Log.v("archiveShownMessages: \n" +
                        (mShownMessages instanceof JSONArray ? JSONArrayInstrumentation.toString(mShownMessages, 4) : mShownMessages.toString(4)));
            } catch (JSONException e) {
                Assert.assertFailed("JSONException:", e);
            }
        }
    }

    /**
     * Installs a fresh array instead of emptying the old one.
     */
    private void clearShownMessage() {
        synchronized (mShownMessagesLock) {
            mShownMessages = new JSONArray();
        }
    }

    private void clearUnseenMessages() {
        synchronized (mUnseenMessagesLock) {
            mUnseenMessages.clear();
            mUnseenMessageIds.clear();
        }
    }

    /**
     * Linear scan that returns the first message with an equal id, or null; it takes no lock, so
     * the caller must own the list.
     */
    private InAppMessage findMessageById(List<InAppMessage> newMessages, String id) {
        for (InAppMessage message : newMessages) {
            if (message.getId().equals(id)) {
                return message;
            }
        }
        return null;
    }

    /**
     * The copy is made under the lock so the caller can iterate and remove without holding it.
     */
    private List<InAppMessage> getClonedUnseenMessagesInternal() {
        synchronized (mUnseenMessagesLock) {
            List<InAppMessage> result = new ArrayList<>();
            result.addAll(mUnseenMessages);
            return result;
        }
    }

    /**
     * refreshUnseenMessages calls this while already holding mUnseenMessagesLock; Java monitors
     * are reentrant, so the nested synchronized does not block.
     */
    private InAppMessage getUnseenMessageById(String id) {
        synchronized (mUnseenMessagesLock) {
            for (InAppMessage message : mUnseenMessages) {
                if (message.getId().equals(id)) {
                    return message;
                }
            }
            return null;
        }
    }

    /**
     * Callers must hold mShownMessagesLock. A record with a group id hides every message of that
     * group: a record with variant_group_id "g1" matches a message with a different id whose group
     * is "g1". A record with an empty group id matches only by message id.
     */
    private boolean messageHasBeenPresentedPreviously(InAppMessage message) {
        for (int i = 0; i < mShownMessages.length(); i++) {
            JSONObject messageJSON = mShownMessages.optJSONObject(i);
            String variantGroupId = messageJSON.optString("variant_group_id", EMPTY_VARIANT_GROUP_ID_OR_OLD_SDK);
            if (!variantGroupId.equals(EMPTY_VARIANT_GROUP_ID_OR_OLD_SDK)) {
                if (variantGroupId.equals(message.getGroupId())) {
                    return true;
                }
            } else {
                if (messageJSON.optString("id", "").equals(message.getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Each element is parsed on its own; a JSON, state or memory failure logs the whole package
     * and continues with the next element, so one bad entry does not drop the rest. Messages
     * reporting isEmpty are logged and excluded.
     */
    private List<InAppMessage> parseNecessaryMessageFromJson(Context context, JSONArray messagePackage) {
        List<InAppMessage> inAppMessages = new ArrayList<>();
        for (int i = 0; i < messagePackage.length(); i++) {
            try {
                JSONObject inAppMessageJsonData = messagePackage.getJSONObject(i);
                InAppMessage inAppMessage = new InAppMessage(inAppMessageJsonData, ImageUtils.isLargeDisplay(context));
                if (inAppMessage.isEmpty()) {
                    Log.e("Could not retrieve panels for message " + inAppMessage.getId() + ", will not show the message.");
                } else {
                    inAppMessage.getKind();
                    inAppMessages.add(inAppMessage);
                }
            } catch (JSONException e) {
                Log.e("Received a strange response from messages service: " + (messagePackage instanceof JSONArray ? JSONArrayInstrumentation.toString(messagePackage) : messagePackage.toString()), e);
            } catch (IllegalStateException e) {
                Log.e("Failed to parse a response from message service: " + (messagePackage instanceof JSONArray ? JSONArrayInstrumentation.toString(messagePackage) : messagePackage.toString()), e);
            } catch (OutOfMemoryError e) {
                Assert.assertFailed("Not enough memory to show load message from package: " + (messagePackage instanceof JSONArray ? JSONArrayInstrumentation.toString(messagePackage) : messagePackage.toString()), e);
            }
        }
        return inAppMessages;
    }

    /**
     * Rebuilds from the stored count, which defaults to 0 when nothing was saved and yields an
     * empty array; missing fields read as "" and sent is always set to "1". Runs under
     * mShownMessagesLock, taken by unarchiveProperties.
     */
    private void unarchiveShownMessages(SharedPreferences sp) {
        int count = sp.getInt(String.format(Locale.US, StringPoolI.countKeyFormat,
                SHOWN_NOTIFICATION_KEY_ALL_BASE), 0);
        mShownMessages = new JSONArray();

        for (int i = 0; i < count; i++) {
            String id = sp.getString(String.format(Locale.US, StringPoolI.fieldKeyFormat,
                    SHOWN_NOTIFICATION_KEY_ALL_BASE, i, "id"), "");
            String variantGroupId = sp.getString(String.format(Locale.US, StringPoolI.fieldKeyFormat,
                    SHOWN_NOTIFICATION_KEY_ALL_BASE, i, "variant_group_id"), "");

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("id", id);
            map.put("sent", "1");
            map.put("variant_group_id", variantGroupId);

            mShownMessages.put(new JSONObject(map));
        }
    }

    /**
     * The legacy key is removed in the same edit, so its ids, already merged by
     * unarchiveProperties, now live only in the indexed archive. apply writes asynchronously;
     * commit blocks until written.
     */
    public void archiveProperties(boolean shouldUseAsync, Context context) {
        if (!mArchivePropertiesEnabled) {
            return;
        }
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        archiveShownMessages(editor);
        editor.remove(SHOWN_NOTIFICATION_KEY);

        if (shouldUseAsync) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    /**
     * Each collection is cleared under its own lock, so the two clears are not one atomic step.
     */
    void clear() {
        clearShownMessage();
        clearUnseenMessages();
    }

    /**
     * Copies the unseen list first, then filters the copy under mShownMessagesLock. A Silver Egg
     * message with a panel is dropped when its required parameters are missing for the current
     * cookie. Removing from the returned list never touches mUnseenMessages.
     */
    List<InAppMessage> getAvailableMessages() {
        List<InAppMessage> unseenMessages = getClonedUnseenMessagesInternal();
        Iterator<InAppMessage> it = unseenMessages.iterator();
        synchronized (mShownMessagesLock) {
            while (it.hasNext()) {
                InAppMessage inAppMessage = it.next();
                if (messageHasBeenPresentedPreviously(inAppMessage)) {
                    it.remove();
                    continue;
                }
                // silver egg cannot run if it is missing any required values
                if (inAppMessage.getPanel() != null) {
                    if (SilverEggIntegration.isSilverEggMessage(inAppMessage)) {
                        if (!SilverEggIntegration.hasRequiredParameters(inAppMessage, SilverEggIntegration.getCookie())) {
                            Log.v("Cannot display a Silver Egg InApp message because the required parameters are missing.");
                            it.remove();
                        }
                    }
                }
            }
        }
        return unseenMessages;
    }

    /**
     * A deep clone, so changes made by the caller cannot reach the stored record.
     */
    JSONArray getClonedShownMessages() {
        synchronized (mShownMessagesLock) {
            return JSONUtils.cloneDeeply(mShownMessages);
        }
    }

    /**
     * The list is new, but the InAppMessage elements are shared with the stored list.
     */
    List<InAppMessage> getClonedUnseenMessages() {
        synchronized (mUnseenMessagesLock) {
            return new ArrayList<>(mUnseenMessages);
        }
    }

    /**
     * No duplicate check: marking the same message twice appends two records, and both match it in
     * messageHasBeenPresentedPreviously.
     */
    void markMessageShown(InAppMessage message) {
        if (message == null) return;

        Map<String, String> newShownMessage = new HashMap<>();
        newShownMessage.put("id", message.getId());
        newShownMessage.put("variant_group_id", message.getGroupId());
        newShownMessage.put("sent", "1");
        synchronized (mShownMessagesLock) {
            mShownMessages.put(new JSONObject(newShownMessage));
        }
    }

    /**
     * A null package leaves both collections unchanged.
     */
    void refreshUnseenMessages(JSONArray JSONMessagePackage, Context context) {
        if (JSONMessagePackage == null) {
            return;
        }

        // Parsing and all three passes run under mUnseenMessagesLock, so readers never see a
        // half-updated list. messageHasBeenPresentedPreviously is called under
        // mShownMessagesLock, taken inside it.
        synchronized (mUnseenMessagesLock) {
            List<InAppMessage> newMessages = parseNecessaryMessageFromJson(context, JSONMessagePackage);
            // removes deleted/edited messages
            Iterator<InAppMessage> currentMessagesIterator = mUnseenMessages.iterator();

            while (currentMessagesIterator.hasNext()) {
                InAppMessage currentMessage = currentMessagesIterator.next();
                InAppMessage matchingNewMessage = findMessageById(newMessages, currentMessage.getId());
                // A changed hash removes the old entry and its id, so the third pass adds the new
                // version. For id "a" with a new hash: pass one removes it, pass two finds no
                // unseen "a", and pass three appends the new "a".
                if (matchingNewMessage == null || !currentMessage.hasSameCampaignContentHash(matchingNewMessage)) {
                    // Remove a message
                    currentMessagesIterator.remove();
                    mUnseenMessageIds.remove(currentMessage.getId());
                }
            }

            // Remove message from new list if already shown or unseen
            Iterator<InAppMessage> newMessagesIterator = newMessages.iterator();
            while (newMessagesIterator.hasNext()) {
                InAppMessage newMessage = newMessagesIterator.next();

                // Get rid of message if it has been sent previously
                boolean presented;
                synchronized (mShownMessagesLock) {
                    presented = messageHasBeenPresentedPreviously(newMessage);
                }
                if (presented) {
                    newMessagesIterator.remove();
                    continue;
                }
                // An unchanged message already in the unseen list is dropped here so the existing
                // instance is kept.
                InAppMessage unseenVersionOfNewMessage = getUnseenMessageById(newMessage.getId());
                if (unseenVersionOfNewMessage != null && unseenVersionOfNewMessage.hasSameCampaignContentHash(newMessage)) {
                    newMessagesIterator.remove();
                }
            }

            // add previously unknown messages
            for (InAppMessage newMessage : newMessages) {
                String newMessageId = newMessage.getId();
                // The id check also rejects repeated ids within one package; the first occurrence
                // wins.
                if (!mUnseenMessageIds.contains(newMessageId)) {
                    mUnseenMessageIds.add(newMessageId);
                    mUnseenMessages.add(newMessage);
                }
            }
        }
    }

    /**
     * Only the first message with this id is removed; the method returns at once, so the iterator
     * is not advanced after the list has been changed through remove.
     */
    void removeUnseenMessageById(String messageId) {
        synchronized (mUnseenMessagesLock) {
            Iterator<InAppMessage> unseenMessageIt = mUnseenMessages.iterator();
            while (unseenMessageIt.hasNext()) {
                InAppMessage m = unseenMessageIt.next();
                if (m.getId().equals(messageId)) {
                    // The id leaves mUnseenMessageIds too, so a later refresh can add it again.
                    mUnseenMessages.remove(m);
                    mUnseenMessageIds.remove(messageId);
                    return;
                }
            }
        }
    }

    /**
     * Affects only later archiveProperties calls.
     */
    void setArchivePropertiesEnabled(boolean enabled) {
        mArchivePropertiesEnabled = enabled;
    }

    /**
     * Legacy ids are appended after the indexed records with an empty group id, so they match by
     * id. The next archiveProperties stores them in the indexed form and deletes the legacy key.
     */
    void unarchiveProperties(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        Set<String> oldShownMessageIds = sp.getStringSet(SHOWN_NOTIFICATION_KEY, null);
        synchronized (mShownMessagesLock) {
            unarchiveShownMessages(sp);
            if (oldShownMessageIds != null) {
                for (String messageId : oldShownMessageIds) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("id", messageId);
                    map.put("sent", "1");
                    map.put("variant_group_id", "");
                    mShownMessages.put(new JSONObject(map));
                }
            }
            try {
                Log.v("unarchiveProperties: \n" +
                        (mShownMessages instanceof JSONArray ? JSONArrayInstrumentation.toString(mShownMessages, 4) : mShownMessages.toString(4)));
            } catch (JSONException e) {
                Assert.assertFailed("JSONException:", e);
            }
        }
    }
}
