/*
 * Stand-in for the Urban Airship (Airship) Android SDK, which is not on Maven Central. It has only
 * the members the app calls and sends nothing anywhere: it keeps what it is given so that the app
 * code runs and tests can look at it.
 */
package com.urbanairship.channel;

import java.util.HashMap;
import java.util.Map;

/**
 * Edits are kept until apply, which writes them into the attributes it was made for.
 */
public class AttributeEditor {
    private final Map<String, String> target;
    private final Map<String, String> edits = new HashMap<>();

    public AttributeEditor(Map<String, String> target) { this.target = target; }

    public AttributeEditor setAttribute(String key, String value) {
        edits.put(key, value);
        return this;
    }

    public void apply() { target.putAll(edits); }
}
