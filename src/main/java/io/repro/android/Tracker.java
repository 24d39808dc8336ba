/*
 * Records analytics events for the app. Each public or package-level entry point cleans up and
 * checks its input, then passes it to the synchronized trackInternal. trackInternal builds an
 * Event with a timestamp and a per-name occurrence count, logs it, and then stores it. With a
 * current session directory the event goes to a file and a stopped chunk uploader is restarted;
 * without one the event is held in sTmpEvents. Finally the event is handed to Mediator. For
 * standard events, the properties object is cloned into a map of fixed keys plus a separate extras
 * map. Buffered events are written out by writeTemporaryEventsToFile, and they are discarded when
 * the app moves to the background.
 */
package io.repro.android;

import android.content.Context;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import io.repro.android.event_chunk_upload.EventChunkUploader;
import io.repro.android.event_chunk_upload.EventChunkUploaderList;
import io.repro.android.message.trigger.Event;
import io.repro.android.message.trigger.EventFileUtil;
import io.repro.android.message.trigger.EventProtocol;
import io.repro.android.message.trigger.OccurrenceTriggerCounter;
import io.repro.android.tracking.AddPaymentInfoProperties;
import io.repro.android.tracking.AddToCartProperties;
import io.repro.android.tracking.AddToWishlistProperties;
import io.repro.android.tracking.CompleteRegistrationProperties;
import io.repro.android.tracking.DoubleProperty;
import io.repro.android.tracking.EventValidator;
import io.repro.android.tracking.InitiateCheckoutProperties;
import io.repro.android.tracking.LeadProperties;
import io.repro.android.tracking.PurchaseProperties;
import io.repro.android.tracking.SearchProperties;
import io.repro.android.tracking.ShareProperties;
import io.repro.android.tracking.StandardEventProperties;
import io.repro.android.tracking.StringProperty;
import io.repro.android.tracking.ViewContentProperties;
import io.repro.android.util.WhitespaceRemover;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class Tracker {

    /**
     * Holds events tracked while no session directory exists. The methods shown here touch it only
     * while holding the Tracker class lock, in trackInternal, writeTemporaryEventsToFile and
     * clearTmpEvents.
     */
    static List<Event> sTmpEvents = new ArrayList<Event>();

    /**
     * Builds the single-entry property map for the move-to-foreground event, using an anonymous
     * HashMap subclass with an instance initializer. The notification state is read at call time
     * from the application context.
     */
    private static Map<String, Object> buildPushEnabledProperty() {
        final Context context = Utils.getApplication();
        return new HashMap<String, Object>() {{
            put("push_enabled", PushNotification.areNotificationsEnabled(context));
        }};
    }

    /**
     * Synchronized on Tracker.class, the same lock used by trackInternal, so a clear cannot
     * interleave with an event being buffered.
     */
    static synchronized void clearTmpEvents() {
        sTmpEvents.clear();
    }

    /**
     * Converts null values to JSONObject.NULL because JSONObject.put with a plain null removes the
     * key instead of recording it. If put rejects a value (for example a NaN Double), the
     * exception is swallowed and that key is left out of the result.
     */
    private static JSONObject propertiesMapToJSON(Map<String, Object> properties) {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> entry : properties.entrySet()) {
            Object val = entry.getValue();
            try {
                json.put(entry.getKey(), val == null ? JSONObject.NULL : val);
            } catch (JSONException e) {
            }
        }
        return json;
    }

    /**
     * Returns a new map holding the caller's extras minus any key that is also a standard key of
     * that properties class. For example, with standard keys ["value"] and extras
     * {"value":1,"color":"red"}, the result is {"color":"red"} and an info line is logged. Null
     * extras give an empty map, never null.
     */
    private static Map<String, Object> pullOutExtrasFromProperties(StandardEventProperties properties) {
        List<String> standardKeys = Arrays.asList(properties.getStandardKeys());
        Map<String, Object> extras = properties.getExtras();
        Map<String, Object> ret = new HashMap<String, Object>();
        if (extras != null) {
            for (Map.Entry<String, Object> entry : extras.entrySet()) {
                if (standardKeys.contains(entry.getKey())) {
                    Log.i("Ignore \"" + entry.getKey() + "\" key in extras property: "
                            + "Use \"" + entry.getKey() + "\" property of \"" + properties.getClass().getSimpleName() + "\".");
                    continue;
                }
                ret.put(entry.getKey(), entry.getValue());
            }
        }
        return ret;
    }

    /**
     * Uploaders are looked up by the name of the session directory. Nothing happens if there is no
     * directory, if it is missing on disk, or if no uploader is registered under that name.
     */
    private static void runEventChunkUploaderIfStopped() {
        File sessionDir = Session.getCurrentSessionDir();
        if (sessionDir == null || !sessionDir.exists()) {
            return;
        }

        EventChunkUploader uploader = EventChunkUploaderList.get(sessionDir.getName());
        if (uploader != null && !uploader.getIsKeepUploading()) {
            // When a new event occurs while the uploader is stopped,
            // run it again.
            Log.v("EventChunkUploader: Restart event chunk upload. uploader session dir name: " + sessionDir.getName());
            uploader.run();
        }
    }

    /**
     * Strips whitespace from the name before validation, so the cleaned name is both what gets
     * checked and what gets recorded. A name that fails validation is logged as an error and no
     * exception reaches the caller.
     */
    public static void track(String name) {
        name = WhitespaceRemover.remove(name, WhitespaceRemover.TargetType.CustomEventName);
        EventValidator validator = new EventValidator(name, null, null);
        if (validator.validateCustomEvent()) {
            trackInternal(EventProtocol.EventType.EventTypeCustom,
                    name,
                    Collections.<String, Object>emptyMap());
        } else {
            Log.e(validator.getErrorMessage());
        }
    }

    public static void track(String name, Map<String, Object> properties) {
        name = WhitespaceRemover.remove(name, WhitespaceRemover.TargetType.CustomEventName);
        EventValidator validator = new EventValidator(name, properties, null);
        if (validator.validateCustomEvent()) {
            trackInternal(EventProtocol.EventType.EventTypeCustom,
                    name,
                    properties == null ? Collections.<String, Object>emptyMap() :properties);
        } else {
            Log.e(validator.getErrorMessage());
        }
    }

    /**
     * Flattens only the top level of the JSONObject into a map; nested JSONObject or JSONArray
     * values are stored as they are. A null object gives an empty map. On a JSONException the
     * failure goes to Assert.assertFailed, and any keys read before it stay in the map.
     */
    public static void track(String name, JSONObject properties) {
        Map<String, Object> flatten = new HashMap<String, Object>();
        if (properties != null) {
            Iterator<String> keysIterator = properties.keys();
            try {
                while (keysIterator.hasNext()) {
                    String key = keysIterator.next();
                    flatten.put(key, properties.get(key));
                }
            } catch (JSONException e) {
                Assert.assertFailed("Invalid property", e);
            }
        }
        name = WhitespaceRemover.remove(name, WhitespaceRemover.TargetType.CustomEventName);
        EventValidator validator = new EventValidator(name, flatten, null);
        if (validator.validateCustomEvent()) {
            trackInternal(EventProtocol.EventType.EventTypeCustom,
                    name,
                    flatten);
        } else {
            Log.e(validator.getErrorMessage());
        }
    }

    /**
     * Works on a clone of the caller's properties, or on a fresh instance with nothing set when
     * null is passed. Only fields whose is...Set flag is true become keys. This event has no
     * required property, so an entirely empty event can pass validation.
     */
    static void trackAddPaymentInfo(AddPaymentInfoProperties properties) {
        AddPaymentInfoProperties p = properties == null ? new AddPaymentInfoProperties() : properties.clone();

        Map<String, Object> event = new HashMap<String, Object>();

        if (p.isValueSet()) {
            event.put("value", p.getValue());
        }
        if (p.isCurrencySet()) {
            event.put("currency", p.getCurrency());
        }
        if (p.isContentCategorySet()) {
            event.put("content_category", p.getContentCategory());
        }
        if (p.isContentIdSet()) {
            event.put("content_id", p.getContentId());
        }

        Map<String, Object> extras = pullOutExtrasFromProperties(p);
        EventValidator validator = new EventValidator("___repro___add_payment_info",
                event,
                extras);
        if (validator.validateStandardEvent()) {
            trackInternal(EventProtocol.EventType.EventTypeStandard,
                    "___repro___add_payment_info",
                    event,
                    null,
                    extras,
                    null);
        } else {
            Log.e(validator.getErrorMessage());
        }
    }

    /**
     * content_id comes from its own argument rather than the properties object, and is added only
     * when that argument is non-null and set. The other fields follow the same set-flag pattern as
     * the rest of the standard events.
     */
    static void trackAddToCart(StringProperty contentId, AddToCartProperties properties) {
        AddToCartProperties p = properties == null ? new AddToCartProperties() : properties.clone();

        Map<String, Object> event = new HashMap<String, Object>();

        if (contentId != null && contentId.isSet()) {
            event.put("content_id", contentId.getValue());
        }

        if (p.isValueSet()) {
            event.put("value", p.getValue());
        }
        if (p.isCurrencySet()) {
            event.put("currency", p.getCurrency());
        }
        if (p.isContentNameSet()) {
            event.put("content_name", p.getContentName());
        }
        if (p.isContentCategorySet()) {
            event.put("content_category", p.getContentCategory());
        }

        Map<String, Object> extras = pullOutExtrasFromProperties(p);
        EventValidator validator = new EventValidator("___repro___add_to_cart",
                event,
                extras);
        // Marks content_id as required for the validator, so validateStandardEvent judges the
        // event with that key in mind.
        validator.setRequiredPropertyName("content_id");
        if (validator.validateStandardEvent()) {
            trackInternal(EventProtocol.EventType.EventTypeStandard,
                    "___repro___add_to_cart",
                    event,
                    null,
                    extras,
                    null);
        } else {
            Log.e(validator.getErrorMessage());
        }
    }

    /**
     * Same pattern as the other standard events. All five fields are optional and come from the
     * cloned properties.
     */
    static void trackAddToWishlist(AddToWishlistProperties properties) {
        AddToWishlistProperties p = properties == null ? new AddToWishlistProperties() : properties.clone();

        Map<String, Object> event = new HashMap<String, Object>();

        if (p.isValueSet()) {
            event.put("value", p.getValue());
        }
        if (p.isCurrencySet()) {
            event.put("currency", p.getCurrency());
        }
        if (p.isContentNameSet()) {
            event.put("content_name", p.getContentName());
        }
        if (p.isContentCategorySet()) {
            event.put("content_category", p.getContentCategory());
        }
        if (p.isContentIdSet()) {
            event.put("content_id", p.getContentId());
        }

        Map<String, Object> extras = pullOutExtrasFromProperties(p);
        EventValidator validator = new EventValidator("___repro___add_to_wishlist",
                event,
                extras);
        if (validator.validateStandardEvent()) {
            trackInternal(EventProtocol.EventType.EventTypeStandard,
                    "___repro___add_to_wishlist",
                    event,
                    null,
                    extras,
                    null);
        } else {
            Log.e(validator.getErrorMessage());
        }
    }

    /**
     * Differs from its siblings only by recording a status field and having no content_category or
     * content_id.
     */
    static void trackCompleteRegistration(CompleteRegistrationProperties properties) {
        CompleteRegistrationProperties p = properties == null ? new CompleteRegistrationProperties() : properties.clone();

        Map<String, Object> event = new HashMap<String, Object>();

        if (p.isValueSet()) {
            event.put("value", p.getValue());
        }
        if (p.isCurrencySet()) {
            event.put("currency", p.getCurrency());
        }
        if (p.isContentNameSet()) {
            event.put("content_name", p.getContentName());
        }
        if (p.isStatusSet()) {
            event.put("status", p.getStatus());
        }

        Map<String, Object> extras = pullOutExtrasFromProperties(p);
        EventValidator validator = new EventValidator("___repro___complete_registration",
                event,
                extras);
        if (validator.validateStandardEvent()) {
            trackInternal(EventProtocol.EventType.EventTypeStandard,
                    "___repro___complete_registration",
                    event,
                    null,
                    extras,
                    null);
        } else {
            Log.e(validator.getErrorMessage());
        }
    }

    /**
     * Internal event with no properties; it skips the validator entirely.
     */
    static void trackFirstLaunch() {
        trackInternal(EventProtocol.EventType.EventTypeInternalFirstLaunch,
                "___repro___first_launch",
                Collections.<String, Object>emptyMap());
    }

    /**
     * The event is validated as a standard event but recorded under the RemoteConfigActivated
     * type. The caller's map is passed through without being copied or replaced.
     */
    public static void trackGetRemoteConfig(Map<String, Object> properties) {
        EventValidator validator = new EventValidator("___repro___get_remote_config",
                properties,
                null);
        if (validator.validateStandardEvent()) {
            trackInternal(EventProtocol.EventType.EventTypeInternalRemoteConfigActivated,
                    "___repro___get_remote_config",
                    properties);
        } else {
            Log.e(validator.getErrorMessage());
        }
    }

    /**
     * The only standard event besides purchase that records num_items.
     */
    static void trackInitiateCheckout(InitiateCheckoutProperties properties) {
        InitiateCheckoutProperties p = properties == null ? new InitiateCheckoutProperties() : properties.clone();

        Map<String, Object> event = new HashMap<String, Object>();

        if (p.isValueSet()) {
            event.put("value", p.getValue());
        }
        if (p.isCurrencySet()) {
            event.put("currency", p.getCurrency());
        }
        if (p.isContentNameSet()) {
            event.put("content_name", p.getContentName());
        }
        if (p.isContentCategorySet()) {
            event.put("content_category", p.getContentCategory());
        }
        if (p.isContentIdSet()) {
            event.put("content_id", p.getContentId());
        }
        if (p.isNumItemsSet()) {
            event.put("num_items", p.getNumItems());
        }

        Map<String, Object> extras = pullOutExtrasFromProperties(p);
        EventValidator validator = new EventValidator("___repro___initiate_checkout",
                event,
                extras);
        if (validator.validateStandardEvent()) {
            trackInternal(EventProtocol.EventType.EventTypeStandard,
                    "___repro___initiate_checkout",
                    event,
                    null,
                    extras,
                    null);
        } else {
            Log.e(validator.getErrorMessage());
        }
    }

    /**
     * Convenience overload that leaves metadata, extras and timestamp null; a null timestamp makes
     * the full overload use the current time.
     */
    private synchronized static void trackInternal(EventProtocol.EventType eventType,
                                                   String eventName,
                                                   Map<String, Object> properties) {
        trackInternal(eventType, eventName, properties, null, null, null);
    }

    /**
     * Holds the Tracker class lock for the whole call. This keeps the counter increment, the file
     * write and the buffer append for one event from interleaving with another event's. Callers
     * pass a timestamp only when the event time differs from now, as trackOpenPushNotification
     * allows.
     */
    private synchronized static void trackInternal(EventProtocol.EventType eventType,
                                                   String eventName,
                                                   Map<String, Object> properties,
                                                   JSONObject metadata,
                                                   Map<String, Object> extras,
                                                   Date timestamp) {
        Date dateToSave = timestamp == null ? new Date() : timestamp;
        Event event = new Event.EventBuilder().setName(eventName)
                                              .setType(eventType)
                                              .setProperties(properties)
                                              .setExtras(extras)
                                              .setMetadata(metadata)
                                              .setTimestamp(dateToSave)
                                              .setTrackedCount(OccurrenceTriggerCounter.increment(eventName))
                                              .build();
        Log.event(event.toJson());

        JSONObject jsonProperties = propertiesMapToJSON(properties);
        JSONObject jsonExtras = null;
        if (extras != null) {
            jsonExtras = propertiesMapToJSON(extras);
        }
        StringBuilder log = new StringBuilder();
        // Builds the debug line by prefix. "___repro___purchase" logs as "Track standard event
        // name=purchase", while "foo" logs as "Track custom event name=foo". Properties and extras
        // are pretty-printed with an indent of 4. If either cannot be serialized, the whole line
        // is skipped.
        try {
            log.append("Track ")
                    .append(eventName.startsWith("___repro___") ? "standard" : "custom")
                    .append(" event name=")
                    .append(eventName.replaceFirst("^___repro___", ""))
                    .append(jsonProperties == null ? "" : " properties=" + JSONObjectInstrumentation.toString(jsonProperties, 4))
                    .append(jsonExtras == null ? "" : " extras=" + JSONObjectInstrumentation.toString(jsonExtras, 4));
            Log.d(log.toString());
        } catch (JSONException e) {
        }
        // With a session directory the event is written to disk, and the uploader is restarted so
        // that it picks the event up. Without one, the event waits in sTmpEvents until
        // writeTemporaryEventsToFile or trackMoveToBackground handles it.
        if (Session.getCurrentSessionDir() != null) {
            EventFileUtil.writeEventToFile(event, Session.getCurrentSessionDir());
            runEventChunkUploaderIfStopped();
        } else {
            sTmpEvents.add(event);
        }

        // Runs after storage on both branches, so in-app message checks see every tracked event.
        Mediator.showInAppMessage(event);
    }

    /**
     * With showInAppMessageOnly set, an event with no timestamp and no tracked count goes straight
     * to Mediator. It is not logged, counted, written or buffered. Otherwise the event is tracked
     * normally.
     */
    static void trackInternalEventSetUserProfile(Map<String, Object> properties, boolean showInAppMessageOnly) {
        if (showInAppMessageOnly) {
            Mediator.showInAppMessage(new Event.EventBuilder().setType(EventProtocol.EventType.EventTypeInternalSetUserProfile)
                    .setName("___repro___set_user_profile")
                    .setProperties(properties)
                    .build());
        } else {
            trackInternal(EventProtocol.EventType.EventTypeInternalSetUserProfile,
                    "___repro___set_user_profile",
                    properties);
        }
    }

    static void trackLead(LeadProperties properties) {
        LeadProperties p = properties == null ? new LeadProperties() : properties.clone();

        Map<String, Object> event = new HashMap<String, Object>();

        if (p.isValueSet()) {
            event.put("value", p.getValue());
        }
        if (p.isCurrencySet()) {
            event.put("currency", p.getCurrency());
        }
        if (p.isContentNameSet()) {
            event.put("content_name", p.getContentName());
        }
        if (p.isContentCategorySet()) {
            event.put("content_category", p.getContentCategory());
        }

        Map<String, Object> extras = pullOutExtrasFromProperties(p);
        EventValidator validator = new EventValidator("___repro___lead",
                event,
                extras);
        if (validator.validateStandardEvent()) {
            trackInternal(EventProtocol.EventType.EventTypeStandard,
                    "___repro___lead",
                    event,
                    null,
                    extras,
                    null);
        } else {
            Log.e(validator.getErrorMessage());
        }
    }

    /**
     * The background event is tracked first. Any events still buffered afterwards are discarded,
     * including this one when there is no session directory.
     */
    static void trackMoveToBackground() {
        trackInternal(EventProtocol.EventType.EventTypeInternalMoveToBackground,
                "___repro___move_to_background",
                Collections.<String, Object>emptyMap());

        clearTmpEvents();
    }

    /**
     * The push-enabled flag is read when the event is built. A new session ID is assigned only
     * after the event is tracked.
     */
    static void trackMoveToForeground() {
        trackInternal(EventProtocol.EventType.EventTypeInternalMoveToForeground,
                "___repro___move_to_foreground",
                buildPushEnabledProperty());

        // start a new session ID
        Config.session.setSessionId(UUID.randomUUID().toString());
    }

    /**
     * Uses the current time as the event timestamp.
     */
    static void trackOpenPushNotification(String pushNotificationId) {
        trackOpenPushNotification(pushNotificationId, null);
    }

    /**
     * The notification ID is stored under the single key "repro". A null timestamp falls back to
     * the current time inside trackInternal.
     */
    static void trackOpenPushNotification(final String pushNotificationId, Date timestamp) {
        Map<String, Object> properties = new HashMap<String, Object>() {{
            put("repro", pushNotificationId);
        }};
        trackInternal(EventProtocol.EventType.EventTypeInternalOpenPushNotification,
                      "___repro___open_push_notification",
                      properties,
                      null,
                      null,
                      timestamp);
    }

    /**
     * content_id, value and currency each come from their own wrapper argument and are added only
     * when that wrapper is non-null and set. All three are then declared required for the
     * validator.
     */
    static void trackPurchase(StringProperty contentId, DoubleProperty value, StringProperty currency, PurchaseProperties properties) {
        PurchaseProperties p = properties == null ? new PurchaseProperties() : properties.clone();

        Map<String, Object> event = new HashMap<String, Object>();

        if (contentId != null && contentId.isSet()) {
            event.put("content_id", contentId.getValue());
        }
        if (value != null && value.isSet()) {
            event.put("value", value.getValue());
        }
        if (currency != null && currency.isSet()) {
            event.put("currency", currency.getValue());
        }
        if (p.isContentNameSet()) {
            event.put("content_name", p.getContentName());
        }
        if (p.isContentCategorySet()) {
            event.put("content_category", p.getContentCategory());
        }
        if (p.isNumItemsSet()) {
            event.put("num_items", p.getNumItems());
        }

        Map<String, Object> extras = pullOutExtrasFromProperties(p);
        EventValidator validator = new EventValidator("___repro___purchase",
                event,
                extras);
        validator.setRequiredPropertyName("content_id",
                "value",
                "currency");
        if (validator.validateStandardEvent()) {
            trackInternal(EventProtocol.EventType.EventTypeStandard,
                    "___repro___purchase",
                    event,
                    null,
                    extras,
                    null);
        } else {
            Log.e(validator.getErrorMessage());
        }
    }

    /**
     * search_string is the field only this event records. Everything is optional.
     */
    static void trackSearch(SearchProperties properties) {
        SearchProperties p = properties == null ? new SearchProperties() : properties.clone();

        Map<String, Object> event = new HashMap<String, Object>();

        if (p.isValueSet()) {
            event.put("value", p.getValue());
        }
        if (p.isCurrencySet()) {
            event.put("currency", p.getCurrency());
        }
        if (p.isContentCategorySet()) {
            event.put("content_category", p.getContentCategory());
        }
        if (p.isContentIdSet()) {
            event.put("content_id", p.getContentId());
        }
        if (p.isSearchStringSet()) {
            event.put("search_string", p.getSearchString());
        }

        Map<String, Object> extras = pullOutExtrasFromProperties(p);
        EventValidator validator = new EventValidator("___repro___search",
                event,
                extras);
        if (validator.validateStandardEvent()) {
            trackInternal(EventProtocol.EventType.EventTypeStandard,
                    "___repro___search",
                    event,
                    null,
                    extras,
                    null);
        } else {
            Log.e(validator.getErrorMessage());
        }
    }

    /**
     * Records service_name in addition to the content fields. It has no value or currency.
     */
    static void trackShare(ShareProperties properties) {
        ShareProperties p = properties == null ? new ShareProperties() : properties.clone();

        Map<String, Object> event = new HashMap<String, Object>();

        if (p.isContentCategorySet()) {
            event.put("content_category", p.getContentCategory());
        }
        if (p.isContentNameSet()) {
            event.put("content_name", p.getContentName());
        }
        if (p.isContentIdSet()) {
            event.put("content_id", p.getContentId());
        }
        if (p.isServiceNameSet()) {
            event.put("service_name", p.getServiceName());
        }

        Map<String, Object> extras = pullOutExtrasFromProperties(p);
        EventValidator validator = new EventValidator("___repro___share",
                event,
                extras);
        if (validator.validateStandardEvent()) {
            trackInternal(EventProtocol.EventType.EventTypeStandard,
                    "___repro___share",
                    event,
                    null,
                    extras,
                    null);
        } else {
            Log.e(validator.getErrorMessage());
        }
    }

    /**
     * Recorded without validation; the caller's metadata is attached to the event.
     */
    public static void trackShowInAppMessage(JSONObject metadata, Map<String, Object> properties) {
        trackInternal(EventProtocol.EventType.EventTypeInternalShowInAppMessage,
                "___repro___show_in_app_message",
                properties,
                metadata,
                null,
                null);
    }

    /**
     * Takes its arguments in the reverse order of trackShowInAppMessage: properties first, then
     * metadata.
     */
    public static void trackClickInAppMessageButton(Map<String, Object> properties, JSONObject metadata) {
        trackInternal(EventProtocol.EventType.EventTypeInternalClickInAppMessageButton,
                "___repro___click_in_app_message_button",
                properties,
                metadata,
                null,
                null);
    }

    /**
     * Like trackAddToCart, it takes content_id as a separate argument and marks it required.
     */
    static void trackViewContent(StringProperty contentId, ViewContentProperties properties) {
        ViewContentProperties p = properties == null ? new ViewContentProperties() : properties.clone();

        Map<String, Object> event = new HashMap<String, Object>();

        if (contentId != null && contentId.isSet()) {
             event.put("content_id", contentId.getValue());
        }
        if (p.isValueSet()) {
            event.put("value", p.getValue());
        }
        if (p.isCurrencySet()) {
            event.put("currency", p.getCurrency());
        }
        if (p.isContentNameSet()) {
            event.put("content_name", p.getContentName());
        }
        if (p.isContentCategorySet()) {
            event.put("content_category", p.getContentCategory());
        }

        Map<String, Object> extras = pullOutExtrasFromProperties(p);
        EventValidator validator = new EventValidator("___repro___view_content",
                event,
                extras);
        validator.setRequiredPropertyName("content_id");
        if (validator.validateStandardEvent()) {
            trackInternal(EventProtocol.EventType.EventTypeStandard,
                    "___repro___view_content",
                    event,
                    null,
                    extras,
                    null);
        } else {
            Log.e(validator.getErrorMessage());
        }
    }

    // write all the temporary events into the current session directory
    synchronized static void writeTemporaryEventsToFile() {
        // Holds the Tracker class lock, so no event can be added to sTmpEvents while the buffer is
        // being written out and cleared. With no session ID the buffer is left untouched for a
        // later call.
        if (Config.getSessionID() == null) {
            Log.e("Cannot create files of temporary events without the current session directory.");
            return;
        }
        for (Event event : sTmpEvents) {
            EventFileUtil.writeEventToFile(event, Session.getCurrentSessionDir());
        }

        clearTmpEvents();
    }
}
