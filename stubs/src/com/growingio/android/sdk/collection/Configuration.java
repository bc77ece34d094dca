// Stand-in for GrowingIO's start-up Configuration (the GrowingIO SDK is not served by any
// registry). Nothing is collected, so the settings have no effect.
package com.growingio.android.sdk.collection;

public class Configuration {

    public Configuration useID() {
        return this;
    }

    public Configuration trackAllFragments() {
        return this;
    }

    public Configuration setChannel(String channel) {
        return this;
    }

    public Configuration setDebugMode(boolean debugMode) {
        return this;
    }
}
