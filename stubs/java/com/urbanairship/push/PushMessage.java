/*
 * Stand-in for the Urban Airship (Airship) Android SDK, which is not on Maven Central. It has only
 * the members the app calls and sends nothing anywhere: it keeps what it is given so that the app
 * code runs and tests can look at it.
 */
package com.urbanairship.push;

import java.util.HashMap;
import java.util.Map;

public class PushMessage {
    final HashMap<String, String> extras;

    public PushMessage(Map<String, String> extras) { this.extras = new HashMap<>(extras); }

    /**
     * Null when the message has no such extra.
     */
    public String getExtra(String key) { return extras.get(key); }
}
