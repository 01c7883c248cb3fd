/*
 * Singleton that implements AppInfo with fixed app id, key, secret and platform id strings, and
 * builds a fresh timestamp string on each call.
 */
package app.config2;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class AppConfig implements AppInfo {

    public final static AppConfig INSTANCE = new AppConfig();

    private final static String appId = "YOUR_APP_ID";

    private final static String apiKey = "YOUR_API_KEY";

    private final static String secret = "YOUR_SECRET";

    private final static String platformId = "7";

    /**
     * Private so that INSTANCE stays the only object.
     */
    private AppConfig() {

    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public String getSecret() {
        return secret;
    }

    @Override
    public String getTimestamp() {
        final long currentTimestamp = System.currentTimeMillis();
        // The remainder keeps the sub-second part, from 0 to 999.
        final long milliseconds = currentTimestamp % 1000;
        final long currentTimestampAsSec = TimeUnit.MILLISECONDS.toSeconds(currentTimestamp);
        // The result is seconds, a dot, then milliseconds padded to three digits with a
        // locale-independent format; 12005 ms gives "12.005".
        return currentTimestampAsSec + "." + String.format(Locale.ROOT, "%03d", milliseconds);
    }

    @Override
    public String getKey() {
        return apiKey;
    }

    @Override
    public String getPlatformId() {
        return platformId;
    }
}
