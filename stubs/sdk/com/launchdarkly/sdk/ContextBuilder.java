// Stand-in for LaunchDarkly's com.launchdarkly.sdk.ContextBuilder (LaunchDarkly SDK, served by no
// registry).
package com.launchdarkly.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ContextBuilder {
    private final String key;
    private ContextKind kind = ContextKind.DEFAULT;
    private boolean anonymous;
    private final Map<String, Object> attributes = new LinkedHashMap<>();

    ContextBuilder(String key) {
        this.key = key;
    }

    public ContextBuilder kind(ContextKind kind) {
        this.kind = kind;
        return this;
    }

    public ContextBuilder anonymous(boolean anonymous) {
        this.anonymous = anonymous;
        return this;
    }

    public ContextBuilder set(String name, boolean value) {
        attributes.put(name, value);
        return this;
    }

    public ContextBuilder set(String name, int value) {
        attributes.put(name, value);
        return this;
    }

    public LDContext build() {
        return new LDContext(key, kind, anonymous, new LinkedHashMap<>(attributes));
    }
}
