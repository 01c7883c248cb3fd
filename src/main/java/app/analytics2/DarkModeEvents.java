/*
 * Declares four analytics events for the dark mode setting: turning it on or off, and choosing the
 * system or the app setting. They are created once from INSTANCE, which is built with dark_mode
 * and must precede them in source order, and the getters return those shared objects.
 */
package app.analytics2;

import analytics.AnalyticsEvent2;
import app.core.EventFactory;

public final class DarkModeEvents extends EventFactory {
    public static final DarkModeEvents INSTANCE = new DarkModeEvents();

    private static final AnalyticsEvent2 ENABLED = INSTANCE.createEvent("Dark Mode - Enabled");
    private static final AnalyticsEvent2 DISABLED = INSTANCE.createEvent("Dark Mode - Disabled");
    private static final AnalyticsEvent2 USE_SYSTEM_SETTING = INSTANCE.createEvent("Dark Mode - Use System Setting");
    private static final AnalyticsEvent2 USE_APP_SETTING = INSTANCE.createEvent("Dark Mode - Use App Setting");

    private DarkModeEvents() {
        super("dark_mode");
    }

    public final AnalyticsEvent2 getDisabled() {
        return DISABLED;
    }

    public final AnalyticsEvent2 getEnabled() {
        return ENABLED;
    }

    public final AnalyticsEvent2 getUseAppSetting() {
        return USE_APP_SETTING;
    }

    public final AnalyticsEvent2 getUseSystemSetting() {
        return USE_SYSTEM_SETTING;
    }
}
