/*
 * Stand-in for the Urban Airship (Airship) Android SDK, which is not on Maven Central. It has only
 * the members the app calls and sends nothing anywhere: it keeps what it is given so that the app
 * code runs and tests can look at it.
 */
package com.urbanairship.analytics;

import java.util.HashMap;
import java.util.Map;

public class CustomEvent extends Event {
    public final String eventName;
    public final Map<String, String> properties;

    private CustomEvent(String eventName, Map<String, String> properties) {
        this.eventName = eventName;
        this.properties = properties;
    }

    public static class Builder {
        private final String eventName;
        private final Map<String, String> properties = new HashMap<>();

        public Builder(String eventName) { this.eventName = eventName; }

        public Builder addProperty(String name, String value) {
            properties.put(name, value);
            return this;
        }

        public CustomEvent build() { return new CustomEvent(eventName, properties); }
    }
}
