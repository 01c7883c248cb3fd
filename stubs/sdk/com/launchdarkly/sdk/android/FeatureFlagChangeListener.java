// Stand-in for LaunchDarkly's com.launchdarkly.sdk.android.FeatureFlagChangeListener
// (LaunchDarkly SDK, served by no registry).
package com.launchdarkly.sdk.android;

public interface FeatureFlagChangeListener {
    void onFeatureFlagChange(String flagKey);
}
