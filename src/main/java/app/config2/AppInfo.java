/*
 * Contract for supplying app identity, credentials, timestamp and platform id.
 */
package app.config2;

public interface AppInfo {

    String getAppId();

    String getSecret();

    String getTimestamp();

    String getKey();

    String getPlatformId();
}
