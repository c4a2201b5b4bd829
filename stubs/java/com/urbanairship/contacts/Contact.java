/*
 * Stand-in for the Urban Airship (Airship) Android SDK, which is not on Maven Central. It has only
 * the members the app calls and sends nothing anywhere: it keeps what it is given so that the app
 * code runs and tests can look at it.
 */
package com.urbanairship.contacts;

import com.urbanairship.channel.AttributeEditor;

import java.util.HashMap;
import java.util.Map;

public class Contact {
    private String namedUserId;
    public final Map<String, String> attributes = new HashMap<>();

    public String getNamedUserId() { return namedUserId; }

    public void identify(String namedUserId) { this.namedUserId = namedUserId; }

    /**
     * Back to an anonymous contact.
     */
    public void reset() {
        namedUserId = null;
        attributes.clear();
    }

    public AttributeEditor editAttributes() { return new AttributeEditor(attributes); }
}
