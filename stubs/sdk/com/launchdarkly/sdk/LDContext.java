// Stand-in for LaunchDarkly's com.launchdarkly.sdk.LDContext (LaunchDarkly SDK, served by no
// registry): the evaluation context the app builds for the feature-flag client.
package com.launchdarkly.sdk;

import java.util.Map;

public final class LDContext {
    private final String key;
    private final ContextKind kind;
    private final boolean anonymous;
    private final Map<String, Object> attributes;

    LDContext(String key, ContextKind kind, boolean anonymous, Map<String, Object> attributes) {
        this.key = key;
        this.kind = kind;
        this.anonymous = anonymous;
        this.attributes = attributes;
    }

    public static ContextBuilder builder(String key) {
        return new ContextBuilder(key);
    }

    public String getKey() {
        return key;
    }

    @Override
    public String toString() {
        return "LDContext(" + kind + ", " + key + (anonymous ? ", anonymous" : "") + ", " + attributes + ")";
    }
}
