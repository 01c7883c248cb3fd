/*
 * Singleton giving access to a single static io.heap.core Options value through getOptions.
 */
package app.settings2;

import io.heap.core.Options;

public final class SettingsHolder {

    public static final SettingsHolder INSTANCE = new SettingsHolder();

    private static Options options;

    private SettingsHolder() {
    }

    public final Options getOptions() {
        return options;
    }
}
