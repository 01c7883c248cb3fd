// Stand-in for LaunchDarkly's com.launchdarkly.sdk.android.LDClient (LaunchDarkly SDK, served by
// no registry). No flag service is reached: every flag answers the default the app passes, unless
// the system property "launchdarkly.flag.<flag key>" is set ("true" or "false": the value a flag
// service would serve, for a test or a run to set), and identify completes at once.
package com.launchdarkly.sdk.android;

import android.app.Application;

import com.launchdarkly.sdk.LDContext;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

public final class LDClient {
    private static LDClient instance;

    private LDClient() {
    }

    public static synchronized LDClient init(Application application, LDConfig config, LDContext context, int startWaitSeconds) {
        if (instance == null) instance = new LDClient();
        return instance;
    }

    public static synchronized LDClient get() {
        if (instance == null) throw new IllegalStateException("LDClient.get() was called before init()");
        return instance;
    }

    public Future<Void> identify(LDContext context) {
        return CompletableFuture.completedFuture(null);
    }

    public boolean boolVariation(String flagKey, boolean defaultValue) {
        String served = System.getProperty("launchdarkly.flag." + flagKey);
        return served == null ? defaultValue : Boolean.parseBoolean(served);
    }

    public void registerFeatureFlagListener(String flagKey, FeatureFlagChangeListener listener) {
    }
}
