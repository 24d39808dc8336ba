/*
 * The view of an event that message triggers read: its name, type and properties. Event implements
 * it.
 */
package io.repro.android.message.trigger;

import java.util.Map;

/**
 * An event as in-app messages' triggers see it.
 */
public interface EventProtocol {
    /**
     * Custom and standard events, then internal kinds such as the move-to-foreground type that
     * Event uses for its internal event.
     */
    enum EventType {
        EventTypeCustom,
        EventTypeStandard,
        EventTypeInternalFirstLaunch,
        EventTypeInternalRemoteConfigActivated,
        EventTypeInternalSetUserProfile,
        EventTypeInternalMoveToBackground,
        EventTypeInternalMoveToForeground,
        EventTypeInternalOpenPushNotification,
        EventTypeInternalShowInAppMessage,
        EventTypeInternalClickInAppMessageButton
    }

    String getName();

    EventType getType();

    Map<String, Object> getProperties();
}
