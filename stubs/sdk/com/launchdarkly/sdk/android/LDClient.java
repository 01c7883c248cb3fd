// Stand-in for LaunchDarkly's com.launchdarkly.sdk.android.LDClient (LaunchDarkly SDK, served by
// no registry). No flag service is reached: every flag answers the default the app passes, and
// identify completes at once.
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
        return defaultValue;
    }

    public void registerFeatureFlagListener(String flagKey, FeatureFlagChangeListener listener) {
    }
}
