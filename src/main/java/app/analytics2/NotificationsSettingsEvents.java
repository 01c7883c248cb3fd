/*
 * Creates a single analytics event labelled Communication preference saved through INSTANCE, built
 * with notifications_settings, and returns that one object from its getter.
 */
package app.analytics2;

import analytics.AnalyticsEvent2;
import app.core.EventFactory;

public final class NotificationsSettingsEvents extends EventFactory {
    public static final NotificationsSettingsEvents INSTANCE = new NotificationsSettingsEvents();

    private static final AnalyticsEvent2 COMMUNICATION_PREFERENCE_SAVED = INSTANCE.createEvent("Communication preference saved");

    private NotificationsSettingsEvents() {
        super("notifications_settings");
    }

    public final AnalyticsEvent2 getCommunicationPreferenceSaved() {
        return COMMUNICATION_PREFERENCE_SAVED;
    }
}
