// Stand-in for LaunchDarkly's com.launchdarkly.sdk.ContextKind (LaunchDarkly SDK, served by no
// registry).
package com.launchdarkly.sdk;

public final class ContextKind {
    public static final ContextKind DEFAULT = new ContextKind("user");

    private final String name;

    private ContextKind(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
